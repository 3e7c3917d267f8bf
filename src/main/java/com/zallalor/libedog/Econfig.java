/*
 * Holds the electronic-dog user settings and carries them across Binder as a Parcelable for
 * getConfig and setConfig. writeToParcel and the Parcel constructor must keep the same field
 * order, because the values are read back by position.
 */
package com.zallalor.libedog;

import android.os.Parcel;
import android.os.Parcelable;

public class Econfig implements Parcelable {
    public static final Parcelable.Creator<Econfig> CREATOR = new Parcelable.Creator<Econfig>() {
        @Override
        public Econfig createFromParcel(Parcel source) {
            return new Econfig(source);
        }

        @Override
        public Econfig[] newArray(int size) {
            return new Econfig[size];
        }
    };
    /**
     * 开关
     */
    public boolean enable;
    /**
     * 界面不可见时也播报提示
     */
    public boolean backgroundSoundReport;
    /**
     * 设置限速预警
     */
    public boolean speedLimitReminder;
    /**
     * 设置违章处罚信息
     */
    public boolean trafficViolationReminder;
    /**
     * 警告限速速度
     */
    public int warnSpeed;
    /**
     * 播音方式
     */
    public int soundMode;

    /**
     * Fields start as false and 0; EDogService.loadConfig fills in its own defaults from
     * preferences instead.
     */
    public Econfig() {
    }

    public void setBackgroundSoundReport(boolean backgroundSoundReport) {
        this.backgroundSoundReport = backgroundSoundReport;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isBackgroundSoundReport() {
        return backgroundSoundReport;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSpeedLimitReminder() {
        return speedLimitReminder;
    }

    public boolean isTrafficViolationReminder() {
        return trafficViolationReminder;
    }

    @Override
    public String toString() {
        return "Econfig{" +
                "enable=" + enable +
                ", backgroundSoundReport=" + backgroundSoundReport +
                ", speedLimitReminder=" + speedLimitReminder +
                ", trafficViolationReminder=" + trafficViolationReminder +
                ", warnSpeed=" + warnSpeed +
                ", soundMode=" + soundMode +
                '}';
    }

    /**
     * Returns 0 because the parcel carries only bytes and ints, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true; the order is enable, background report,
        // speed limit, traffic violation, warn speed, sound mode.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeByte((byte) (this.backgroundSoundReport ? 1 : 0));
        dest.writeByte((byte) (this.speedLimitReminder ? 1 : 0));
        dest.writeByte((byte) (this.trafficViolationReminder ? 1 : 0));
        dest.writeInt(this.warnSpeed);
        dest.writeInt(this.soundMode);
    }

    /**
     * Reads in writeToParcel order; any non-zero byte counts as true.
     */
    public Econfig(Parcel in) {
        this.enable = in.readByte() != 0;
        this.backgroundSoundReport = in.readByte() != 0;
        this.speedLimitReminder = in.readByte() != 0;
        this.trafficViolationReminder = in.readByte() != 0;
        this.warnSpeed = in.readInt();
        this.soundMode = in.readInt();
    }

    /**
     * In EDogService, values 2, 3 and 4 choose speech, playSound or playVoice; any other value
     * plays nothing.
     */
    public int getSoundMode() {
        return soundMode;
    }

    public int getWarnSpeed() {
        return warnSpeed;
    }

    public void setSpeedLimitReminder(boolean speedLimitReminder) {
        this.speedLimitReminder = speedLimitReminder;
    }

    public void setTrafficViolationReminder(boolean trafficViolationReminder) {
        this.trafficViolationReminder = trafficViolationReminder;
    }

    public void setSoundMode(int soundMode) {
        this.soundMode = soundMode;
    }

    public void setWarnSpeed(int warnSpeed) {
        this.warnSpeed = warnSpeed;
    }
}
