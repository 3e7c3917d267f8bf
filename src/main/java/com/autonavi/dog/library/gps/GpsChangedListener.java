package com.autonavi.dog.library.gps;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class GpsChangedListener {
    public Context context;
    public LocationManager mLocationManager;

    public GpsChangedListener(Context context) {
        super();
        this.context = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerGpsChangedListener() {
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }

    public void unRegisterGpsChangedListener() {
        context.getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    /**
     * onChange runs on the main thread, where the location updates are requested again.
     */
    public final ContentObserver mGpsMonitor = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change to the allowed providers re-checks GPS. Turning it on starts updates.
            // Turning it off stops updates and drops the singleton. getInstance(context) keeps
            // GPSListener's handler, so fixes keep reaching it after a toggle.
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                GPSListener.getInstance(context).startLocationService();
            } else {
                GPSListener.getInstance(context).closeLocationService();
            }
        }
    };
}
