package com.zallalor.libedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GpsStatus;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import com.autonavi.dog.library.gps.GPSListener;
import com.autonavi.dog.library.gps.GpsController;
import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.tcp.YunGouTCPClient;
import com.autonavi.dog.library.thread.MainThread;
import com.autonavi.dog.library.thread.TrafficThread;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.mapabc.naviapi.CoordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.EDogServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EDogServiceTest.ShadowLocationManagerTarget29.class)
public class EDogServiceTest {
    /** The app targets API 29, where the platform still takes GpsStatus listeners (GPSListener adds one). */
    @Implements(LocationManager.class)
    public static class ShadowLocationManagerTarget29 extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    private static final double LAT = 39.9087;
    private static final double LON = 116.3975;

    private final List<String> messages = new CopyOnWriteArrayList<String>();
    private final List<Eeye> eyes = new CopyOnWriteArrayList<Eeye>();
    private final List<Location> fixes = new CopyOnWriteArrayList<Location>();
    private IEDogService service;

    private final IEDogServiceCallback callback = new IEDogServiceCallback.Stub() {
        @Override
        public void onMessage(String text) {
            messages.add(text);
        }

        @Override
        public void onEyeDetected(Eeye eeye) {
            eyes.add(eeye);
        }

        @Override
        public void onLocationChanged(Location location) {
            fixes.add(location);
        }

        @Override
        public void onStatusChanged(int pid) {
        }

        @Override
        public void onAlarm(int deviceId) {
        }
    };

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(LON);
        location.setSpeed(15);
        location.setBearing(0);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void boundClientGetsLoginGpsUploadTrafficWeatherAndCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // the server's input: data version, area, traffic, weather and one speed camera (type 12,
        // limit 60) 300 m north of the first fix (map coordinates), facing north
        Double[] map = CoordUtil.getCoord(fix(LAT), app);
        File input = new File(app.getCacheDir(), "edog-server.properties");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(input), StandardCharsets.UTF_8)) {
            w.write("data_version=2.0\narea=000001\ntraffic=前方500米拥堵\nweather=北京 晴 25度\n");
            w.write("camera.1=" + map[0] + "," + (map[1] + 300 / 111319.49) + ",12,0,60\n");
        }
        EDogServer server = new EDogServer(input, 0);
        new YunGouTCPClient(app).setAddressAndPort("127.0.0.1", server.getPort());

        // bind as Android would: the client's intent reaches onBind
        Intent intent = new Intent(IEDogService.class.getName()).setPackage(app.getPackageName())
                .putExtra("service_package_name", app.getPackageName());
        EDogService edog = Robolectric.buildService(EDogService.class, intent).create().get();
        IBinder binder = edog.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, EDogService.class), binder);
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder b) {
                service = IEDogService.Stub.asInterface(b);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        service.setEnabled(true);
        service.bindCallback(0, callback);

        // login, then the camera data (server version 2.0) is downloaded into the database
        await(() -> "2.0".equals(ConfigFileManager.readValue("DATA_VERSION")));
        assertTrue(ConfigFileManager.isLogin());
        assertTrue(messages.contains("电子狗"));

        // the session steps and the traffic poll run on short intervals here
        MainThread.getInstance(app).sleepTime = 200;
        TrafficThread.getInstance().sleepTime = 200;
        shadowOf(lm).simulateLocation(fix(LAT));
        await(() -> !eyes.isEmpty() && messages.contains("前方500米拥堵") && messages.contains("北京 晴 25度"));

        List<EDogServer.Request> uploads = server.requests(0x50);
        assertFalse(uploads.isEmpty());
        assertEquals((int) (LAT * 1000000), ByteBuffer.wrap(uploads.get(0).body, 1, 4).getInt());
        assertFalse(fixes.isEmpty());
        assertEquals(12, eyes.get(0).getType());
        boolean spoken = false;
        for (String m : messages) {
            spoken |= m.contains("米有测速照相") && m.contains("限速60公里");
        }
        assertTrue(messages.toString(), spoken);

        // a fix 5 km on, with no camera near it, reports no camera (not the last one again)
        eyes.clear();
        int before = fixes.size();
        shadowOf(lm).simulateLocation(fix(LAT + 0.05));
        await(() -> fixes.size() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(eyes.isEmpty());

        // two fixes queued while the first reply is pending go out once each, in order
        GpsController gc = GpsController.getInstance(app);
        await(() -> gc.cacheGps.isEmpty());
        int n0 = server.requests(0x50).size();
        gc.uploadOrSave(fix(LAT + 0.01), 0);
        gc.uploadOrSave(fix(LAT + 0.02), 0);
        await(() -> gc.cacheGps.isEmpty());
        List<EDogServer.Request> ups = server.requests(0x50);
        assertEquals(n0 + 2, ups.size());
        assertEquals((int) ((LAT + 0.01) * 1000000), ByteBuffer.wrap(ups.get(n0).body, 1, 4).getInt());
        assertEquals((int) ((LAT + 0.02) * 1000000), ByteBuffer.wrap(ups.get(n0 + 1).body, 1, 4).getInt());

        // a reply lost to a reconnect (initData drops every callback) does not stop uploads for good
        int interval = GPSListener.UPLOAC_TIME_INTERVAL;
        GPSListener.UPLOAC_TIME_INTERVAL = 200;
        try {
            gc.uploadOrSave(fix(LAT + 0.03), 0);
            CallbackCache.getInstance().removeAllCallback();
            Thread.sleep(400);
            gc.uploadOrSave(fix(LAT + 0.04), 0);
            await(() -> gc.cacheGps.isEmpty());
            assertTrue(gc.cacheGps.isEmpty());
        } finally {
            GPSListener.UPLOAC_TIME_INTERVAL = interval;
        }

        // a second client that leaves does not stop the e-dog for the first
        IEDogServiceCallback other = new IEDogServiceCallback.Stub() {
            @Override public void onMessage(String text) { }
            @Override public void onEyeDetected(Eeye eeye) { }
            @Override public void onLocationChanged(Location location) { }
            @Override public void onStatusChanged(int pid) { }
            @Override public void onAlarm(int deviceId) { }
        };
        service.bindCallback(0, other);
        service.registerCallback(0, other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int kept = fixes.size();
        shadowOf(lm).simulateLocation(fix(LAT + 0.1));
        await(() -> fixes.size() > kept);
        assertTrue(fixes.size() > kept);

        // under a comma-decimal locale a fix still goes through (the distance to the last one is measured)
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int seen = fixes.size();
            shadowOf(lm).simulateLocation(fix(LAT + 0.11));
            await(() -> fixes.size() > seen);
            assertTrue(fixes.size() > seen);
        } finally {
            Locale.setDefault(locale);
        }

        // replies that the link splits in two are still read whole
        server.splitReplies = true;
        int n1 = server.requests(0x50).size();
        gc.uploadOrSave(fix(LAT + 0.12), 0);
        gc.uploadOrSave(fix(LAT + 0.13), 0);
        await(() -> gc.cacheGps.isEmpty());
        assertTrue(gc.cacheGps.isEmpty());
        assertEquals(n1 + 2, server.requests(0x50).size());

        service.registerCallback(0, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.close();
    }
}
