/*
 * Camera alert that EDogService builds from an SDK result and sends to its callbacks as a
 * Parcelable. As built there, lon and lat hold the car's position rather than the camera's, and
 * distance holds the smaller of the SDK value and the computed car-to-camera distance. Speed and
 * bearing come from the current fix, or from the computed heading after a move.
 */
package com.zallalor.libedog;

import android.os.Parcel;
import android.os.Parcelable;

public class Eeye implements Parcelable {
    public static final Parcelable.Creator<Eeye> CREATOR = new Parcelable.Creator<Eeye>() {
        @Override
        public Eeye createFromParcel(Parcel source) {
            return new Eeye(source);
        }

        @Override
        public Eeye[] newArray(int size) {
            return new Eeye[size];
        }
    };
    /**
     * 经度
     */
    public double lon;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 电子眼类型
     */
    public int type;
    /**
     * 角度
     */
    public int angle;
    /**
     * 电子眼信息
     */
    public int info;
    /**
     * 距离
     */
    public int distance;
    /**
     * 当前车速
     */
    public float speed;
    /**
     * 当前方向
     */
    public float bearing;

    /**
     * EDogService creates an empty instance and fills every field through the setters.
     */
    public Eeye() {
    }

    /**
     * Reads in writeToParcel order: two doubles, four ints, then two floats. Changing one side
     * alone shifts every later field.
     */
    public Eeye(Parcel in) {
        this.lon = in.readDouble();
        this.lat = in.readDouble();
        this.type = in.readInt();
        this.angle = in.readInt();
        this.info = in.readInt();
        this.distance = in.readInt();
        this.speed = in.readFloat();
        this.bearing = in.readFloat();
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Eeye [lon=" + lon + ", lat=" + lat + ", type=" + type + ", angle="
                + angle + ", info=" + info + ", distance=" + distance + ", speed="
                + speed + ", bearing=" + bearing + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: lon, lat, type, angle, info, distance,
        // speed, bearing.
        dest.writeDouble(this.lon);
        dest.writeDouble(this.lat);
        dest.writeInt(this.type);
        dest.writeInt(this.angle);
        dest.writeInt(this.info);
        dest.writeInt(this.distance);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.bearing);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
