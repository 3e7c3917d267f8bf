/*
 * Turns raw GPS fixes into app events. startLocationService asks the system for a GPS update each
 * second, and onLocationChanged handles each valid fix in order. It may auto-start the main
 * thread, works out the heading from the previous fix, and converts speed to km/h. It then feeds
 * LocalGpsCache and, at most every 30 seconds, GpsController, and finally posts a
 * coordinate-converted copy to the shared static handler. The singleton, the handler and the
 * last-fix fields are static, so every user of the class shares them.
 */
package com.autonavi.dog.library.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.thread.MainThread;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.DateTimeUtil;
import com.autonavi.dog.library.utils.EyeStringUtil;
import com.autonavi.dog.library.utils.GISUtils;
import com.autonavi.dog.library.utils.Logger;
import com.mapabc.naviapi.CoordUtil;

public class GPSListener implements GpsStatus.Listener {
    /**
     * Singleton slot; closeLocationService clears it, so the next getInstance builds a fresh
     * object.
     */
    public static GPSListener instance;
    /**
     * Previous accepted fix, used as the origin for the next heading; startLocationService resets
     * it so the first fix after a start gets angle 0.
     */
    public static Location curLocation;
    /**
     * Wall-clock time of the last fix posted to the handler.
     */
    public static long lastLocationTime;
    /**
     * Last fix with converted coordinates, as sent to the handler.
     */
    public static Location changedLocation;
    /**
     * Thirty seconds; GpsController also uses it to decide when a pending upload counts as
     * overdue.
     */
    public static int UPLOAC_TIME_INTERVAL = 30 * 1000;
    public static Handler mHandler;

    public Context context = null;
    public LocationManager locationManager = null;
    /**
     * Holds Context.LOCATION_SERVICE, the system service name that startLocationService looks up,
     * not a location provider name.
     */
    public String strProviderName;
    public boolean openService = false;

    public GPSListener(Context context) {
        this.context = context;
        strProviderName = Context.LOCATION_SERVICE; // 初始化定位器;
    }

    /**
     * Copies only accuracy, altitude, bearing, position, speed and time into a new Location tagged
     * "GPS", so the caller can change its coordinates without touching the original.
     */
    private Location copyLocation(Location location) {
        Location loc = new Location("GPS");
        loc.setAccuracy(location.getAccuracy());
        loc.setAltitude(location.getAltitude());
        loc.setBearing(location.getBearing());
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setSpeed(location.getSpeed());
        loc.setTime(location.getTime());
        return loc;
    }

    /** Keeps the handler that fixes go to. */
    public static GPSListener getInstance(Context context) {
        return getInstance(context, mHandler);
    }

    /**
     * Every call replaces the static handler, even when the instance already exists.
     */
    public static GPSListener getInstance(Context context, Handler nHandler) {
        mHandler = nHandler;
        if (instance == null) {
            instance = new GPSListener(context);
        }
        return instance;
    }

    /**
     * Clears the singleton before anything else, so the object is dropped even when updates were
     * never started; removing both listeners stops fixes and status events from reaching this
     * object.
     */
    public void closeLocationService() {
        instance = null;
        if (locationManager == null) {
            return;
        }

        locationManager.removeUpdates(nLocationListener);
        locationManager.removeGpsStatusListener(this);
        locationManager = null;
    }

    public LocationListener nLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Fixes that are null or rejected by GISUtils.isLocationValid are dropped with no side
            // effects.
            if (location != null && GISUtils.isLocationValid(location.getLongitude(), location.getLatitude())) {
                if (!openService) {
                    if(DogSDK.isFunctionAuto){
                        String value = ConfigFileManager.readValue(ConfigFileManager.START_MAIN_THREAD);
                        // A missing or "0" flag starts the main thread once and stores "1".
                        // openService is set only in this branch, so while the flag reads "1" the
                        // config is read again on every fix.
                        if (value == null || value.equals("0")) {
                            openService = true;
                            MainThread.getInstance(context).start();
                            ConfigFileManager.updateValue(ConfigFileManager.START_MAIN_THREAD, "1");
                            MessageCache.addOther(EyeStringUtil.readVoiceValue(3));
                        }
                    }
                }

                // Without a handler nothing below runs: no logging, caching, upload or dispatch.
                if (mHandler == null) {
                    return;
                }
                String gpslog = location.getSpeed() + "," + location.getBearing() + "," + location.getSpeed() + "," +
                        location.getBearing() + "," + "0" + "," + DateTimeUtil.dateTimeToStr(location.getTime()) + ",";

                // Only fixes with speed above -1 go on.
                if (location.getSpeed() > -1) {
                    int angle = 0;
                    if (GPSListener.curLocation != null) {
                        // bearingTo gives -180 to 180 degrees; negatives are shifted into 0 to
                        // 360, so -90 becomes 270.
                        angle = (int) GPSListener.curLocation.bearingTo(location);
                        if (angle < 0) {
                            angle += 360;
                        }
                    }
                    Logger.writeGPSToSDFormat(gpslog + angle, DateTimeUtil
                            .dateTimeToStr(System.currentTimeMillis(), "yyyyMMdd") + "gpsLog.txt");

                    GPSListener.curLocation = location;
                    // Converts m/s to km/h and adds the integer offset stored under GPS_SPEED_MODE
                    // (default 0). For example 10 m/s with offset 2 gives 36 + 2 = 38; a negative
                    // result is clamped to 0.
                    int speed = (int) ((location.getSpeed() * 3.6) + Integer
                            .valueOf(ConfigFileManager.readValue(ConfigFileManager.GPS_SPEED_MODE, "0")));
                    if (speed < 0) {
                        speed = 0;
                    }
                    // The stored value must parse as an integer, or parseInt throws.
                    int speedWarnClosed = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.CLOSE_SPEED_WARN));
                    if (speedWarnClosed == 0) {
                        if (DogSDK.getSpeedingModel() > 0) {
                            DogSDK.getSpeedingModel();
                        }
                    }
                    // From here on the fix carries km/h, so the caches, the upload and the handler
                    // copy all see km/h rather than m/s.
                    location.setSpeed(speed);
                    LocalGpsCache.getInstance().addGps(location, angle);
                    LocalGpsCache.getInstance().addGps(location);
                    // Uploads only when uploading is enabled and more than 30 seconds have passed
                    // since the latest entity's fix time.
                    if (Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.CLOSE_UPLOAD_GPS)) == 0) {
                        if ((System.currentTimeMillis() - GpsController.getInstance(context)
                                .getLatestGpsTime()) > UPLOAC_TIME_INTERVAL) {
                            GpsController.getInstance(context).uploadOrSave(location, angle);
                        }
                    }
                    Double[] loc = CoordUtil.getCoord(location, context);
                    // If the conversion gives nothing, the fix has already been cached and
                    // possibly uploaded, but the handler is not told.
                    if (loc == null) {
                        return;
                    }
                    changedLocation = copyLocation(location);
                    // getCoord's result is read as longitude at index 0 and latitude at index 1.
                    changedLocation.setLongitude(loc[0]);
                    changedLocation.setLatitude(loc[1]);
                    Logger.writeGPSToSDFormat(location.getSpeed() + "," + location.getBearing() + ","
                            + location.getLongitude() + "," + location.getLatitude() + ",0,"
                            + DateTimeUtil.dateTimeToStr(location.getTime()) + "," + angle, DateTimeUtil
                            .dateTimeToStr(System.currentTimeMillis(), "yyyyMMdd") + "gpsc.txt");
                    Message message = new Message();
                    message.obj = changedLocation;
                    mHandler.sendMessage(message);
                    lastLocationTime = System.currentTimeMillis();
                    Log.d("GPS", "location success...........");
                }

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    public void onGpsStatusChanged(int event) {
        // Only a GPS stop has an effect: it queues a voice prompt.
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                break;

            case GpsStatus.GPS_EVENT_STOPPED:
                MessageCache.addOther(EyeStringUtil.readVoiceValue(4));
                break;
        }
    }

    public void setmHandler(Handler nHandler) {
        GPSListener.mHandler = nHandler;
    }

    public void startLocationService() {
        // A new LocationManager is fetched on every start, which closeLocationService later uses
        // to unregister.
        locationManager = (LocationManager) context.getSystemService(strProviderName);
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setAltitudeRequired(false);
        // 位置信息中是否包含方位（Bearing）
        crit.setBearingRequired(false);
        // 是否允许运营商收费
        crit.setCostAllowed(true);
        // PowerRequirement电池耗电级别(中)
        crit.setPowerRequirement(Criteria.POWER_MEDIUM);
        // 是否需要得到速度（Speed）
        crit.setSpeedRequired(true);
        // GPS provider only, at most one update per 1000 ms with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, nLocationListener);
        locationManager.addGpsStatusListener(this);
        curLocation = null;
    }

}
