/*
 * Parcelable snapshot of a position fix, filled either from an android Location or from a Parcel,
 * and written by writeToParcel in field order. Speed is kept three ways: meters per second as
 * given by Location, plus km/h and mph derived once at construction.
 */
package git.my.camera.core;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

public class MyLocation implements Parcelable {
    public long time;
    public double longitude;
    public double latitude;
    public float speed;
    public float speedKmh;
    public float speedMph;
    public double altitude;
    public float bearing;
    public int satellites;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: time, longitude, latitude, the three speeds,
        // altitude, bearing, satellites.
        parcel.writeLong(time);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
        parcel.writeFloat(speed);
        parcel.writeFloat(speedKmh);
        parcel.writeFloat(speedMph);
        parcel.writeDouble(altitude);
        parcel.writeFloat(bearing);
        parcel.writeInt(satellites);
    }

    public static final Creator<MyLocation> CREATOR = new ParcelableCreator(8);

    public MyLocation(Parcel parcel) {
        time = parcel.readLong();
        longitude = parcel.readDouble();
        latitude = parcel.readDouble();
        speed = parcel.readFloat();
        speedKmh = parcel.readFloat();
        speedMph = parcel.readFloat();
        altitude = parcel.readDouble();
        bearing = parcel.readFloat();
        satellites = parcel.readInt();
    }

    public MyLocation() {
    }

    /**
     * loc must be non-null, since its getters are called directly.
     */
    public MyLocation(Location loc) {
        time = loc.getTime();
        longitude = loc.getLongitude();
        latitude = loc.getLatitude();
        speed = loc.getSpeed();
        // Reads the shared date format; the value itself is not used
        SimpleDateFormat dateFormat = FormatUtils.DATE_FORMAT;
        // m/s to km/h, then km/h to mph
        speedKmh = speed * 3.6F;
        // Example: 10 m/s gives 36 km/h, then about 22.37 mph.
        speedMph = speedKmh * 0.6213712F;
        altitude = loc.getAltitude();
        bearing = loc.getBearing();
        Bundle bundle = loc.getExtras();
        // The satellite count comes from the extras key "satellites"; with no extras it is 0, and
        // Bundle.getInt also yields 0 when the key is absent.
        satellites = null != bundle ? bundle.getInt("satellites") : 0;
    }

    @Override
    public String toString() {
        return "MyLocation{" +
                "time=" + time +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", speed=" + speed +
                ", speedKmh=" + speedKmh +
                ", speedMph=" + speedMph +
                ", altitude=" + altitude +
                ", bearing=" + bearing +
                ", satellites=" + satellites +
                '}';
    }
}
