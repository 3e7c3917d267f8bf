package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One processed frame as it goes from the engine to the overlay: the engine's config (vanishing
 * point, calibration state), the speed in m/s, and the lane and collision results (null when the
 * engine gave none).
 */
public class ProcessResult implements Parcelable {
    private AdasConfig adasConfig;
    private float speed;
    private LdwInfo ldwInfo;
    private FcwInfo fcwInfo;

    public ProcessResult() {
    }

    protected ProcessResult(Parcel in) {
        adasConfig = in.readInt() != 0 ? AdasConfig.CREATOR.createFromParcel(in) : null;
        speed = in.readFloat();
        ldwInfo = in.readInt() != 0 ? LdwInfo.CREATOR.createFromParcel(in) : null;
        fcwInfo = in.readInt() != 0 ? FcwInfo.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullable(dest, adasConfig, flags);
        dest.writeFloat(speed);
        writeNullable(dest, ldwInfo, flags);
        writeNullable(dest, fcwInfo, flags);
    }

    private static void writeNullable(Parcel dest, Parcelable value, int flags) {
        if (value != null) {
            dest.writeInt(1);
            value.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessResult> CREATOR = new Creator<ProcessResult>() {
        @Override
        public ProcessResult createFromParcel(Parcel in) {
            return new ProcessResult(in);
        }

        @Override
        public ProcessResult[] newArray(int size) {
            return new ProcessResult[size];
        }
    };

    public AdasConfig getAdasConfig() {
        return adasConfig;
    }

    public void setAdasConfig(AdasConfig adasConfig) {
        this.adasConfig = adasConfig;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public LdwInfo getLdwInfo() {
        return ldwInfo;
    }

    public void setLdwInfo(LdwInfo ldwInfo) {
        this.ldwInfo = ldwInfo;
    }

    public FcwInfo getFcwInfo() {
        return fcwInfo;
    }

    public void setFcwInfo(FcwInfo fcwInfo) {
        this.fcwInfo = fcwInfo;
    }
}
