package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's own ADAS configuration as it crosses IAdasService: a copy of the engine's
 * com.drarilio.data.AdasConfig (AppHelper.copyConfig). posX/posY are the vanishing point in the
 * engine's 640x360 frame; calibCredible 0 means the engine is still calibrating. The Enable values
 * are 1 on, 0 off.
 */
public class AdasConfig implements Parcelable {
    private int calibCredible;
    private float posX;
    private float posY;
    private float vehicleHeight;
    private float vehicleWidth;
    private int ldwSensitivity;
    private int fcwSensitivity;
    private int pedSensitivity;
    private int dfwSensitivity;
    private int ldwMinVelocity;
    private int fcwMinVelocity;
    private int pedMinVelocity;
    private int dfwMinVelocity;
    private int ldwEnable;
    private int fcwEnable;
    private int stopgoEnable;
    private int pedEnable;
    private int dfwEnable;

    public AdasConfig() {
    }

    protected AdasConfig(Parcel in) {
        calibCredible = in.readInt();
        posX = in.readFloat();
        posY = in.readFloat();
        vehicleHeight = in.readFloat();
        vehicleWidth = in.readFloat();
        ldwSensitivity = in.readInt();
        fcwSensitivity = in.readInt();
        pedSensitivity = in.readInt();
        dfwSensitivity = in.readInt();
        ldwMinVelocity = in.readInt();
        fcwMinVelocity = in.readInt();
        pedMinVelocity = in.readInt();
        dfwMinVelocity = in.readInt();
        ldwEnable = in.readInt();
        fcwEnable = in.readInt();
        stopgoEnable = in.readInt();
        pedEnable = in.readInt();
        dfwEnable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(calibCredible);
        dest.writeFloat(posX);
        dest.writeFloat(posY);
        dest.writeFloat(vehicleHeight);
        dest.writeFloat(vehicleWidth);
        dest.writeInt(ldwSensitivity);
        dest.writeInt(fcwSensitivity);
        dest.writeInt(pedSensitivity);
        dest.writeInt(dfwSensitivity);
        dest.writeInt(ldwMinVelocity);
        dest.writeInt(fcwMinVelocity);
        dest.writeInt(pedMinVelocity);
        dest.writeInt(dfwMinVelocity);
        dest.writeInt(ldwEnable);
        dest.writeInt(fcwEnable);
        dest.writeInt(stopgoEnable);
        dest.writeInt(pedEnable);
        dest.writeInt(dfwEnable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdasConfig> CREATOR = new Creator<AdasConfig>() {
        @Override
        public AdasConfig createFromParcel(Parcel in) {
            return new AdasConfig(in);
        }

        @Override
        public AdasConfig[] newArray(int size) {
            return new AdasConfig[size];
        }
    };

    public int getCalibCredible() {
        return calibCredible;
    }

    public void setCalibCredible(int calibCredible) {
        this.calibCredible = calibCredible;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getVehicleHeight() {
        return vehicleHeight;
    }

    public void setVehicleHeight(float vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    public float getVehicleWidth() {
        return vehicleWidth;
    }

    public void setVehicleWidth(float vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public int getLdwSensitivity() {
        return ldwSensitivity;
    }

    public void setLdwSensitivity(int ldwSensitivity) {
        this.ldwSensitivity = ldwSensitivity;
    }

    public int getFcwSensitivity() {
        return fcwSensitivity;
    }

    public void setFcwSensitivity(int fcwSensitivity) {
        this.fcwSensitivity = fcwSensitivity;
    }

    public int getPedSensitivity() {
        return pedSensitivity;
    }

    public void setPedSensitivity(int pedSensitivity) {
        this.pedSensitivity = pedSensitivity;
    }

    public int getDfwSensitivity() {
        return dfwSensitivity;
    }

    public void setDfwSensitivity(int dfwSensitivity) {
        this.dfwSensitivity = dfwSensitivity;
    }

    public int getLdwMinVelocity() {
        return ldwMinVelocity;
    }

    public void setLdwMinVelocity(int ldwMinVelocity) {
        this.ldwMinVelocity = ldwMinVelocity;
    }

    public int getFcwMinVelocity() {
        return fcwMinVelocity;
    }

    public void setFcwMinVelocity(int fcwMinVelocity) {
        this.fcwMinVelocity = fcwMinVelocity;
    }

    public int getPedMinVelocity() {
        return pedMinVelocity;
    }

    public void setPedMinVelocity(int pedMinVelocity) {
        this.pedMinVelocity = pedMinVelocity;
    }

    public int getDfwMinVelocity() {
        return dfwMinVelocity;
    }

    public void setDfwMinVelocity(int dfwMinVelocity) {
        this.dfwMinVelocity = dfwMinVelocity;
    }

    public int getLdwEnable() {
        return ldwEnable;
    }

    public void setLdwEnable(int ldwEnable) {
        this.ldwEnable = ldwEnable;
    }

    public int getFcwEnable() {
        return fcwEnable;
    }

    public void setFcwEnable(int fcwEnable) {
        this.fcwEnable = fcwEnable;
    }

    public int getStopgoEnable() {
        return stopgoEnable;
    }

    public void setStopgoEnable(int stopgoEnable) {
        this.stopgoEnable = stopgoEnable;
    }

    public int getPedEnable() {
        return pedEnable;
    }

    public void setPedEnable(int pedEnable) {
        this.pedEnable = pedEnable;
    }

    public int getDfwEnable() {
        return dfwEnable;
    }

    public void setDfwEnable(int dfwEnable) {
        this.dfwEnable = dfwEnable;
    }
}
