package com.drarilio.data;

/**
 * STAND-IN for the vendor engine's configuration type (com.drarilio.data.AdasConfig), which cannot
 * be had. Members as the app reads and writes them (AppHelper.copyConfig, AdasService.applyConfig).
 */
public class AdasConfig {
    private int isCalibCredible;
    private float x;
    private float y;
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
    private int isLdwEnable;
    private int isFcwEnable;
    private int isStopgoEnable;
    private int isPedEnable;
    private int isDfwEnable;

    /** The engine stand-in takes a config the way the vendor's engine does: every value. */
    public void copyFrom(AdasConfig other) {
        isCalibCredible = other.isCalibCredible;
        x = other.x;
        y = other.y;
        vehicleHeight = other.vehicleHeight;
        vehicleWidth = other.vehicleWidth;
        ldwSensitivity = other.ldwSensitivity;
        fcwSensitivity = other.fcwSensitivity;
        pedSensitivity = other.pedSensitivity;
        dfwSensitivity = other.dfwSensitivity;
        ldwMinVelocity = other.ldwMinVelocity;
        fcwMinVelocity = other.fcwMinVelocity;
        pedMinVelocity = other.pedMinVelocity;
        dfwMinVelocity = other.dfwMinVelocity;
        isLdwEnable = other.isLdwEnable;
        isFcwEnable = other.isFcwEnable;
        isStopgoEnable = other.isStopgoEnable;
        isPedEnable = other.isPedEnable;
        isDfwEnable = other.isDfwEnable;
    }

    public int getIsCalibCredible() {
        return isCalibCredible;
    }

    public void setIsCalibCredible(int isCalibCredible) {
        this.isCalibCredible = isCalibCredible;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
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

    public int getIsLdwEnable() {
        return isLdwEnable;
    }

    public void setIsLdwEnable(int isLdwEnable) {
        this.isLdwEnable = isLdwEnable;
    }

    public int getIsFcwEnable() {
        return isFcwEnable;
    }

    public void setIsFcwEnable(int isFcwEnable) {
        this.isFcwEnable = isFcwEnable;
    }

    public int getIsStopgoEnable() {
        return isStopgoEnable;
    }

    public void setIsStopgoEnable(int isStopgoEnable) {
        this.isStopgoEnable = isStopgoEnable;
    }

    public int getIsPedEnable() {
        return isPedEnable;
    }

    public void setIsPedEnable(int isPedEnable) {
        this.isPedEnable = isPedEnable;
    }

    public int getIsDfwEnable() {
        return isDfwEnable;
    }

    public void setIsDfwEnable(int isDfwEnable) {
        this.isDfwEnable = isDfwEnable;
    }
}
