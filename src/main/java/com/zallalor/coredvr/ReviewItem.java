/*
 * Describes one review entry (position, time, index, datetime text, duration, target and file
 * name) and carries it across an Android Parcel. writeToParcel and the Parcel constructor handle
 * the seven fields in one order, with time and target as longs and the two strings possibly null.
 */
package com.zallalor.coredvr;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

public class ReviewItem implements Parcelable {
    /** yyyy-MM-dd HH:mm:ss */
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rebuilds instances through the Parcel constructor; newArray only creates a typed array of
     * the given size.
     */
    public static final Creator<ReviewItem> CREATOR = new Creator<ReviewItem>() {
        @Override
        public ReviewItem createFromParcel(Parcel in) {
            return new ReviewItem(in);
        }

        @Override
        public ReviewItem[] newArray(int size) {
            return new ReviewItem[size];
        }
    };
    public int position;
    public long time;
    public int index;
    public String datetime;
    public int duration;
    public long target;
    public String filename;

    /**
     * Leaves the numeric fields at 0 and both strings null.
     */
    public ReviewItem() {
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public String toString() {
        return "ReviewItem{" +
                "position=" + position +
                ", time=" + time +
                ", index=" + index +
                ", datetime='" + datetime + '\'' +
                ", duration=" + duration +
                ", target=" + target +
                ", filename='" + filename + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is position, time, index, datetime, duration, target, filename. A reader
        // that used readInt where a long was written would misread every later field.
        dest.writeInt(this.position);
        dest.writeLong(this.time);
        dest.writeInt(this.index);
        dest.writeString(this.datetime);
        dest.writeInt(this.duration);
        dest.writeLong(this.target);
        dest.writeString(this.filename);

    }

    public ReviewItem(Parcel in) {
        // Reads back in writeToParcel's order, matching long for long and string for string.
        position = in.readInt();
        time = in.readLong();
        index = in.readInt();
        datetime = in.readString();
        duration = in.readInt();
        target = in.readLong();
        filename = in.readString();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setTarget(long target) {
        this.target = target;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
