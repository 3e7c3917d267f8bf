package com.drarilio.data;

/**
 * STAND-IN for the vendor engine's car type (com.drarilio.data.CarInfo): distance (m), time (s),
 * separation, state and box.
 */
public class CarInfo {
    private float dis;
    private float t;
    private float s;
    private int state;
    private final RectInt carRect = new RectInt();

    public float getDis() {
        return dis;
    }

    public float getT() {
        return t;
    }

    public float getS() {
        return s;
    }

    public int getState() {
        return state;
    }

    public RectInt getCarRect() {
        return carRect;
    }
}
