/*
 * Parcelable device entry with type, name and time; identity comes from the name alone, while
 * ordering comes from time alone.
 */
package git.my.camera.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MyDevice implements Parcelable, Comparable {
    public long time;
    public String name;
    public DeviceType type;

    public MyDevice(DeviceType type, String name, long time) {
        this.type = type;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so two devices with equal names but different type or time are
        // equal; a null name compares as "".
        if (o instanceof MyDevice) {
            return toString().equals(o.toString());
        }
        return false;
    }

    // Newest first
    @Override
    public int compareTo(Object o) {
        // Arguments are reversed: for times 100 and 200, the 100 device compares as 1 and sorts
        // after the 200 one.
        return Long.compare(((MyDevice) o).time, time);
    }

    @Override
    public String toString() {
        return "" + (name != null ? name : "");
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type.value);
        parcel.writeString(name);
        parcel.writeLong(time);
    }

    public static final Creator<MyDevice> CREATOR = new ParcelableCreator(5);

    /**
     * The defaults are overwritten at once by values read in writeToParcel order: type, name,
     * time.
     */
    public MyDevice(Parcel parcel) {
        type = DeviceType.FILE;
        name = "";
        time = 0L;
        type = DeviceType.get(parcel.readInt());
        name = parcel.readString();
        time = parcel.readLong();
    }
}
