package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Forward-collision result: warning state (2 near, 3 collision), how many cars are valid and the
 * cars. The array holds MAX_CARS cars from the start, as the engine's does, because AdasService
 * copies into the existing elements.
 */
public class FcwInfo implements Parcelable {
    public static final int MAX_CARS = 5;

    private int state;
    private int carNum;
    private CarInfo[] cars;

    public FcwInfo() {
        cars = new CarInfo[MAX_CARS];
        for (int i = 0; i < cars.length; i++) {
            cars[i] = new CarInfo();
        }
    }

    protected FcwInfo(Parcel in) {
        state = in.readInt();
        carNum = in.readInt();
        cars = in.createTypedArray(CarInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(carNum);
        dest.writeTypedArray(cars, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FcwInfo> CREATOR = new Creator<FcwInfo>() {
        @Override
        public FcwInfo createFromParcel(Parcel in) {
            return new FcwInfo(in);
        }

        @Override
        public FcwInfo[] newArray(int size) {
            return new FcwInfo[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public CarInfo[] getCars() {
        return cars;
    }
}
