package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lane-departure result: warning state (1 or 2 while departing) and the left and right lane lines.
 * Both lines exist from the start, because AdasService copies into them (AppHelper.copyLaneInfo).
 */
public class LdwInfo implements Parcelable {
    private int state;
    private LaneInfo left = new LaneInfo();
    private LaneInfo right = new LaneInfo();

    public LdwInfo() {
    }

    protected LdwInfo(Parcel in) {
        state = in.readInt();
        left = LaneInfo.CREATOR.createFromParcel(in);
        right = LaneInfo.CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        left.writeToParcel(dest, flags);
        right.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LdwInfo> CREATOR = new Creator<LdwInfo>() {
        @Override
        public LdwInfo createFromParcel(Parcel in) {
            return new LdwInfo(in);
        }

        @Override
        public LdwInfo[] newArray(int size) {
            return new LdwInfo[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public LaneInfo getLeft() {
        return left;
    }

    public LaneInfo getRight() {
        return right;
    }
}
