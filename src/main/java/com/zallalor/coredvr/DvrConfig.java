/*
 * Carries a small DVR configuration (a sync flag, a current and a default position, and audio and
 * GPS switches) that can be sent through an Android Parcel. writeToParcel and the Parcel
 * constructor handle the five fields in one fixed order, with booleans as single bytes, so the two
 * must always change together.
 */
package com.zallalor.coredvr;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrConfig implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor and create typed
     * arrays of a given size.
     */
    public static final Creator<DvrConfig> CREATOR = new Creator<DvrConfig>() {
        @Override
        public DvrConfig createFromParcel(Parcel in) {
            return new DvrConfig(in);
        }

        @Override
        public DvrConfig[] newArray(int size) {
            return new DvrConfig[size];
        }
    };
    public boolean sync = false;
    public int position = 0;
    public boolean audioEnable = true;
    public boolean gpsEnable = false;
    public int positionDefault = -1;

    /**
     * Keeps the field defaults: not synced, position 0, audio on, GPS off and default position -1.
     */
    public DvrConfig() {
    }


    public int getPosition() {
        return position;
    }

    public void setGpsEnable(boolean gpsEnable) {
        this.gpsEnable = gpsEnable;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isGpsEnable() {
        return gpsEnable;
    }

    public boolean isSync() {
        return sync;
    }

    @Override
    public String toString() {
        return "DvrConfig{" +
                "isSync=" + sync +
                ", position=" + position +
                ", isAudioEnable=" + audioEnable +
                ", isGpsEnable=" + gpsEnable +
                ", positionDefault=" + positionDefault +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is sync, position, audioEnable, gpsEnable, positionDefault, and each boolean
        // becomes byte 1 or 0.
        dest.writeByte((byte)(this.sync?1:0));
        dest.writeInt(this.position);
        dest.writeByte((byte)(this.audioEnable?1:0));
        dest.writeByte((byte)(this.gpsEnable?1:0));
        dest.writeInt(this.positionDefault);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionDefault() {
        return positionDefault;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setPositionDefault(int positionDefault) {
        this.positionDefault = positionDefault;
    }

    public DvrConfig(Parcel in) {
        // Reads in exactly the order writeToParcel writes, and any nonzero byte counts as true.
        this.sync = in.readByte() != 0;
        this.position = in.readInt();
        this.audioEnable = in.readByte()!=0;
        this.gpsEnable = in.readByte()!=0;
        this.positionDefault = in.readInt();
    }
}
