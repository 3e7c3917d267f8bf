/*
 * Describes one recorded media entry (position, index, type bits, file name, datetime text and
 * lock flag) that can be sent across an Android Parcel. lock and unlock rename the file between
 * two name families: MOVI/LOCK with four digits, and MOV/LOK with four or five digits. The
 * get*Name methods compute the same renamings without changing the item. Names outside those
 * patterns keep their text, but the lock flag still changes.
 */
package com.zallalor.coredvr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

public class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    public int position;
    public int index;
    public int type;
    public String name;
    public String datetime;
    public boolean lock;

    public MediaItem() {
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public MediaItem(Parcel in) {
        this.position = in.readInt();
        this.index = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.datetime = in.readString();
        this.lock = in.readByte()!=0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor. Strings go through writeString, so a
        // null name or datetime round-trips as null.
        dest.writeInt(this.position);
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.datetime);
        dest.writeByte((byte)(this.lock?1:0));
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * Returns the name an unlocked copy would have and leaves the item unchanged. name must be
     * non-null, because Pattern.matches throws on null input.
     */
    public String getUnlockedName() {
        String result = this.name;
        // Pattern.matches must match the whole name, so LOCK0012.avi becomes MOVI0012.avi and
        // LOK00123.avi becomes MOV00123.avi, while LOCK12.avi is left as is.
        if (Pattern.matches("LOCK[0-9]{4}.avi", this.name)) {
            result = this.name.replace("LOCK", "MOVI");
        } else if (Pattern.matches("LOK[0-9]{4,5}.avi", this.name)) {
            result = this.name.replace("LOK", "MOV");
        }
        return result;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean hasLockFlag() {
        // Tests bit 0x8000 of type.
        return (type & 0x8000) != 0;
    }

    public void lock() {
        // MOVI0012.avi is renamed LOCK0012.avi with type untouched. MOV00123.avi is renamed
        // LOK00123.avi and type is set to 16384.
        if (Pattern.matches("MOVI[0-9]{4}.avi", this.name)) {
            this.name = this.name.replace("MOVI", "LOCK");
        } else if (Pattern.matches("MOV[0-9]{4,5}.avi", this.name)) {
            type = 16384;
            this.name = this.name.replace("MOV", "LOK");
        }

        // Set whether or not a pattern matched, so names of other forms keep their text but still
        // read as locked.
        lock = true;
    }

    public void unlock() {
        if (Pattern.matches("LOCK[0-9]{4}.avi", this.name)) {
            this.name = this.name.replace("LOCK", "MOVI");
        } else if (Pattern.matches("LOK[0-9]{4,5}.avi", this.name)) {
            // Only the LOK form resets type, to 0; a LOCK name keeps its type.
            type = 0;
            this.name = this.name.replace("LOK", "MOV");
        }

        lock = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public String getLockedName() {
        String result = this.name;
        // Same renaming as lock, but returned instead of stored, and type is not touched.
        if (Pattern.matches("MOVI[0-9]{4}.avi", this.name)) {
            result = this.name.replace("MOVI", "LOCK");
        } else if (Pattern.matches("MOV[0-9]{4,5}.avi", this.name)) {
            result = this.name.replace("MOV", "LOK");
        }
        return result;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public String toString() {
        return "MediaItem{" +
                "position=" + position +
                ", index=" + index +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", datetime='" + datetime + '\'' +
                ", isLock=" + lock +
                '}';
    }
}
