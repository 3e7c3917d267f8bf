package com.drarilio.data;

/**
 * STAND-IN for the vendor engine's lane-departure result (com.drarilio.data.LdwInfo): state and
 * the left and right lines.
 */
public class LdwInfo {
    private int state;
    private final LaneInfo left = new LaneInfo();
    private final LaneInfo right = new LaneInfo();

    public int getState() {
        return state;
    }

    public LaneInfo getLeft() {
        return left;
    }

    public LaneInfo getRight() {
        return right;
    }
}
