/*
 * Builds upload records from fixes and sends them to the server one at a time, oldest first.
 * uploadOrSave stores each record as the latest and appends it to an in-memory queue capped at
 * 100. A send starts only when TCP is connected and no upload is pending, or the pending one is
 * more than 30 seconds old. A matching reply removes the queue head and posts to mHandler, which
 * sends the next one, so the queue drains in a chain. uploadTime marks the pending send and
 * returns to 0 when the queue empties or a reply fails. For the YICHE customer each new record is
 * also sent over the YiChe TCP link.
 */
package com.autonavi.dog.library.gps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.cache.AreaCodeCache;
import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.YiCheMessageFactory;
import com.autonavi.dog.library.net.entity.GpsUploadResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.TCPClientController;
import com.autonavi.dog.library.net.tcp.YiCheTCPClient;
import com.autonavi.dog.library.utils.DateTimeUtil;
import com.autonavi.dog.library.utils.Logger;
import com.autonavi.dog.library.weather.WeatherController;
import com.autonavi.library.db.DbException;
import com.autonavi.library.db.DbUtils;
import com.autonavi.library.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

/*
 * GPS位置缓存和管理
 */
public class GpsController {
    /**
     * Singleton slot, created lazily by getInstance.
     */
    public static GpsController cache;

    /**
     * Latest record passed to uploadOrSave; its time drives GPSListener's 30-second throttle.
     */
    public GpsEntity entity;
    public DbUtils db;
    // 单次上传的其位置
    public ArrayList<GpsEntity> cacheGps = new ArrayList<GpsEntity>();
    public Context context;
    // when the pending upload was sent, 0 while none is pending
    private volatile long uploadTime;

    public GpsController(Context context) {
        this.context = context;
    }

    /**
     * Each message continues the upload chain: it sends the current queue head or, when the queue
     * is empty, marks that nothing is pending.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            GpsEntity entity = getOldestEntity();
            if (entity != null) {
                uploadSingleLocation(entity);
            } else {
                uploadTime = 0;
            }
        }

    };

    private synchronized GpsEntity getOldestEntity() {
        if (cacheGps != null && cacheGps.size() > 0) {
            return cacheGps.get(0);
        } else {
            return null;
        }
    }

    /**
     * Uses db when it is set, otherwise creates a DbUtils through DbUtils.create.
     */
    private DbUtils getDB() {
        return db == null ? DbUtils.create(context) : db;
    }

    public static GpsController getInstance(Context context) {
        if (cache == null) {
            cache = new GpsController(context);
        }
        return cache;
    }

    /**
     * Drops the oldest entry when the queue already holds 100, so it never grows past 100.
     */
    private synchronized void saveCache(GpsEntity entity) {
        if (cacheGps == null) {
            cacheGps = new ArrayList<GpsEntity>();
        } else if (cacheGps.size() == 100) {
            cacheGps.remove(0);
        }
        cacheGps.add(entity);
    }

    private void uploadSingleLocation(GpsEntity entity) {
        // Set before sending so that calls arriving meanwhile see a pending upload and do not send
        // again.
        uploadTime = System.currentTimeMillis();

        DogSDK.uploadLocation(entity, new IResponseCallback() {

            @Override
            public void callback(ResponseBase rb) {
                // Only a reply with data and the location command key counts as success.
                if (rb != null && rb.getData() != null && rb.getCmdKey().equals(DefaultMessageFactory.LOCATION_ID)) {
                    GpsUploadResponse reply = (GpsUploadResponse) rb.getData();
                    final String areaCode = reply.getResponseArea();
                    Logger.writeFileToSDFormat("上传成功，条数：1", "success.txt");
                    Log.d("GpsController", "上传成功，条数：1");
                    // Removes the head, the entry just sent, since sends always take the oldest
                    // entry.
                    cacheGps.remove(0);
                    mHandler.sendEmptyMessage(0);
                    // The listener is registered before the new area code is set so it is in place
                    // when the code changes; it fetches weather for the uploaded entity.
                    AreaCodeCache.getInstance().setAreaChangedListener(new AreaCodeCache.IAreaChangedListener() {

                        @Override
                        public void areaChanged() {
                            Logger.writeFileToSDFormat("区域改变\n", "cmd.txt");
                            WeatherController.getWeatherInfo(entity);
                        }
                    });
                    AreaCodeCache.getInstance().setAreaCode(areaCode);
                } else {
                    // A failed or mismatched reply clears the pending mark so the next
                    // uploadOrSave can retry at once; the entry stays queued.
                    uploadTime = 0;
                }
            }
        });
    }

    private void uploadYicheLocation(GpsEntity entity) {
        // Runs only for the YICHE customer with its TCP client connected; the reply is only
        // logged, and this record is not removed from the queue.
        if ((DogConfig.CUSTOMER == Customer.YICHE) && YiCheTCPClient.getInstance(context).isConnect()) {
            TCPClientController.getInstance(context).addCallback(new ResponseCallback(new IResponseCallback() {

                @Override
                public void callback(ResponseBase rb) {
                    if (rb != null && rb.getData() != null && rb.getCmdKey().equals(YiCheMessageFactory.YICHE_LOCATION_ID)) {
                        Logger.writeFileToSDFormat("易车上传成功，条数：1", "success.txt");
                        Log.d("GpsController", "易车上传成功，条数：1");
                    }
                }
            }, YiCheMessageFactory.YICHE_LOCATION_ID));
            byte[] bs = MessageFactory.yicheLocationUpload(entity, context);
            TCPClientController.getInstance(context).request(bs, DogConfig.CUSTOMER);
        }
    }

    public List<GpsEntity> getCachedGps() {

        try {
            // Returns the 10 oldest stored entities by localTime, or null if the query fails.
            return getDB().findAll(Selector.from(GpsEntity.class).orderBy("localTime", false).limit(10));
        } catch (DbException e) {
            // A database error is logged and reported as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 before any record exists, so the first throttle check always passes.
     */
    public long getLatestGpsTime() {
        if (entity == null) {
            return 0;
        }
        return entity.getLocalTime();
    }

    /**
     * Records the entity as the latest one and queues it. When TCP is connected and no upload is
     * pending, or the pending one's reply is overdue by the upload interval (a reconnect drops
     * every callback), it sends the oldest queued entity, which is not necessarily this one.
     */
    public synchronized void uploadOrSave(final GpsEntity entity) {
        this.entity = entity;

        // Queued before the send check, so getOldestEntity below cannot be null.
        this.saveCache(entity);

        if (TCPClientController.getInstance(context).isConnect()
                && System.currentTimeMillis() - uploadTime > GPSListener.UPLOAC_TIME_INTERVAL) {
            // 上传缓存中最早的位置
            uploadSingleLocation(getOldestEntity());
        }
        uploadYicheLocation(entity);
        return;
    }

    /**
     * Stores position as integer micro-degrees, for example 39.908722 becomes 39908722, truncates
     * altitude to an int, and uses the fix time as localTime; speed is whatever the Location
     * holds, which is km/h when called from GPSListener.
     */
    public void uploadOrSave(Location location, int angle) {
        if (location == null) {
            return;
        }
        GpsEntity entity = new GpsEntity();
        entity.setAngle(angle);
        entity.setHeight((int) location.getAltitude());
        entity.setLocalTime(location.getTime());
        entity.setLat((int) (location.getLatitude() * 1000000));
        entity.setLon((int) (location.getLongitude() * 1000000));
        entity.setSpeed(location.getSpeed());
        entity.setState(1);
        entity.setTime(DateTimeUtil.dateTimeToStringYYMMDDHHMMSS(location.getTime()));
        uploadOrSave(entity);
    }
}
