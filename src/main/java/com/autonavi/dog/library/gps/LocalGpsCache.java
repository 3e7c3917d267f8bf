/*
 * Keeps two static rolling windows of recent fixes for GPSListener, which adds each fix to both.
 * The first holds at most four records, taken only when a fix lies at least 10 distance units from
 * the last one taken, and drops records older than two minutes when read. The second holds raw
 * fixes from the last 60 seconds of fix time and gives the average speed.
 */
package com.autonavi.dog.library.gps;

import android.location.Location;

import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.utils.DateTimeUtil;
import com.autonavi.dog.library.utils.GISUtils;

import java.util.ArrayList;

public class LocalGpsCache {

    /**
     * Record window, at most MAX_CACHED_TRAFFIC_SIZE entries, oldest first; null until the first
     * record is added.
     */
    public static ArrayList<GpsEntity> cachedGpsEntity;
    public static ArrayList<Location> cachedLocation;
    public static LocalGpsCache cache;
    /**
     * Last fix accepted into the record window, used as the reference for the 10-unit distance
     * filter.
     */
    public static Location preLocation;
    public static int MAX_CACHED_TRAFFIC_SIZE = 4;

    public static LocalGpsCache getInstance() {
        if (cache == null) {
            cache = new LocalGpsCache();
        }
        return cache;
    }

    public void addGps(GpsEntity gps) {
        if (cachedGpsEntity == null) {
            cachedGpsEntity = new ArrayList<GpsEntity>();
        }
        cachedGpsEntity.add(gps);

        // 大于缓存大小时，移除最早的一条
        if (cachedGpsEntity.size() > MAX_CACHED_TRAFFIC_SIZE) {
            cachedGpsEntity.remove(0);
        }
    }

    /**
     * Integer mean of the speeds in the 60-second window, truncated; for example speeds 30, 40 and
     * 55 give 125 / 3 = 41. Returns 0 when the window is empty.
     */
    public int getAverageSpeed() {
        synchronized (LocalGpsCache.this) {
            if (cachedLocation == null || cachedLocation.size() == 0) {
                return 0;
            }
            double total = 0;
            for (Location loc : cachedLocation) {
                total += loc.getSpeed();
            }
            return (int) (total / cachedLocation.size());
        }
    }

    public synchronized ArrayList<GpsEntity> getCachedGps() {
        // 过滤掉两分钟之前的GPS数据
        if (cachedGpsEntity != null && cachedGpsEntity.size() > 0) {
            GpsEntity entity = null;
            for (int i = 0; i < cachedGpsEntity.size(); i++) {
                entity = cachedGpsEntity.get(i);
                // Compares wall-clock now with localTime, which addGps(Location, int) sets from
                // the wall clock; decrementing i rechecks the entry that moved into this slot
                // after the removal.
                if (System.currentTimeMillis() - entity.getLocalTime() > 120000) {
                    cachedGpsEntity.remove(i);
                    --i;
                    continue;
                }
            }
        }
        // Returns the shared list itself, or null if nothing was ever added.
        return cachedGpsEntity;
    }

    public ArrayList<Location> getCachedLocation() {
        return cachedLocation;
    }

    public synchronized long getLatestCachedGpsTime() {
        // The last entry is the newest because entries are only appended.
        return cachedGpsEntity == null || cachedGpsEntity.size() == 0 ? 0 : cachedGpsEntity.get(
                cachedGpsEntity.size() - 1).getLocalTime();
    }

    public synchronized long getLatestCachedLocationTime() {
        return cachedLocation == null || cachedLocation.size() == 0 ? 0 : cachedLocation.get(
                cachedLocation.size() - 1).getTime();
    }

    public synchronized GpsEntity getLatestGps() {
        return cachedGpsEntity == null || cachedGpsEntity.size() == 0 ? null : cachedGpsEntity
                .get(cachedGpsEntity.size() - 1);
    }

    public void addGps(Location location, int angle) {
        if (location == null) {
            return;
        } else if (preLocation != null) {
            if (GISUtils.getDistance(preLocation.getLatitude(), preLocation.getLongitude(), location.getLatitude(),
                    location.getLongitude()) < 10) {
                return;
            }
        }
        preLocation = location;

        GpsEntity entity = new GpsEntity();
        entity.setAngle(angle);
        entity.setHeight((int) location.getAltitude());
        // Wall-clock time rather than fix time, which is what the two-minute filter in
        // getCachedGps measures against.
        entity.setLocalTime(System.currentTimeMillis());
        entity.setLat((int) (location.getLatitude() * 1000000));
        entity.setLon((int) (location.getLongitude() * 1000000));
        entity.setSpeed(location.getSpeed());
        entity.setState(1);
        entity.setTime(DateTimeUtil.dateTimeToStringYYMMDDHHMMSS(location.getTime()));
        addGps(entity);
    }

    public void addGps(Location location) {
        if (location == null) {
            return;
        }
        if (cachedLocation == null) {
            cachedLocation = new ArrayList<Location>();
        }
        cachedLocation.add(location);

        // 过滤掉一分钟之前的数据
        while (cachedLocation.size() > 0) {
            // The window is measured from the newly added fix: with that fix at 100000 ms, a head
            // at 39000 is 61000 old and is removed, while one at 41000 is 59000 old and is kept.
            if (location.getTime() - cachedLocation.get(0).getTime() >= 60000) {
                cachedLocation.remove(0);
                continue;
            } else {
                break;
            }
        }
    }
}
