package com.drarilio.data;

/**
 * STAND-IN for the vendor engine's forward-collision result (com.drarilio.data.FcwInfo): state,
 * number of valid cars and the engine's five car slots.
 */
public class FcwInfo {
    private int state;
    private int carNum;
    private final CarInfo[] car = new CarInfo[]{new CarInfo(), new CarInfo(), new CarInfo(), new CarInfo(), new CarInfo()};

    public int getState() {
        return state;
    }

    public int getCarNum() {
        return carNum;
    }

    public CarInfo[] getCar() {
        return car;
    }
}
