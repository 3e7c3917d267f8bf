package com.drarilio.data;

/**
 * STAND-IN for the vendor engine's box type (com.drarilio.data.RectInt): x, y, width, height in
 * the engine's 640x360 frame.
 */
public class RectInt {
    private int x;
    private int y;
    private int w;
    private int h;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
