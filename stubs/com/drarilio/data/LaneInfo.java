package com.drarilio.data;

import android.graphics.Point;

/**
 * STAND-IN for the vendor engine's lane line (com.drarilio.data.LaneInfo): credible flag and
 * points.
 */
public class LaneInfo {
    private int isCredible;
    private Point[] points = new Point[]{new Point(), new Point()};

    public int getIsCredible() {
        return isCredible;
    }

    public Point[] getPoints() {
        return points;
    }
}
