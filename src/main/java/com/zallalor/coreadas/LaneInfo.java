package com.zallalor.coreadas;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lane line: credible 1 when detected, and its points in the engine's frame (points[0] the
 * near end, points[1] the far end).
 */
public class LaneInfo implements Parcelable {
    private int credible;
    private Point[] points;

    public LaneInfo() {
    }

    protected LaneInfo(Parcel in) {
        credible = in.readInt();
        points = in.createTypedArray(Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(credible);
        dest.writeTypedArray(points, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LaneInfo> CREATOR = new Creator<LaneInfo>() {
        @Override
        public LaneInfo createFromParcel(Parcel in) {
            return new LaneInfo(in);
        }

        @Override
        public LaneInfo[] newArray(int size) {
            return new LaneInfo[size];
        }
    };

    public int getCredible() {
        return credible;
    }

    public void setCredible(int credible) {
        this.credible = credible;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}
