package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One car ahead: distance (m), time to it (s), separation, warning state and its box. The box is
 * allocated with the car, because AdasService copies the engine's values into the existing one.
 */
public class CarInfo implements Parcelable {
    private float distance;
    private float time;
    private float separation;
    private int state;
    private RectInt carRect = new RectInt();

    public CarInfo() {
    }

    protected CarInfo(Parcel in) {
        distance = in.readFloat();
        time = in.readFloat();
        separation = in.readFloat();
        state = in.readInt();
        carRect = in.readInt() != 0 ? RectInt.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeFloat(time);
        dest.writeFloat(separation);
        dest.writeInt(state);
        if (carRect != null) {
            dest.writeInt(1);
            carRect.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setSeparation(float separation) {
        this.separation = separation;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RectInt getCarRect() {
        return carRect;
    }
}
