package com.autonavi.dog.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.dog.library.cache.IPushMessage;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.entity.EeyeBean;
import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.entity.UserEntity;
import com.autonavi.dog.library.gps.GPSListener;
import com.autonavi.dog.library.gps.GpsChangedListener;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.entity.LoginResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.INetStateListener;
import com.autonavi.dog.library.net.tcp.TCPClientController;
import com.autonavi.dog.library.receiver.MyReceiver;
import com.autonavi.dog.library.service.CoreService;
import com.autonavi.dog.library.thread.MainThread;
import com.autonavi.dog.library.thread.TrafficThread;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.EeyeUtil;
import com.autonavi.dog.library.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Facade of the e-dog library: starts and stops it (config file, camera database, server
 * connection and login, GPS listener, maintenance service), sends the server requests and hands
 * every announcement (camera, traffic, weather, status) to the registered push listener.
 */
public class DogSDK {
    private static final String TAG = "DogSDK";
    public static INetStateListener yicheNetState;
    /** True while queued messages are handed to the push listener. */
    public static boolean ISPEAKING = false;
    /** Camera-data version the server reported at login. */
    public static double NEW_DATA_VERSION = 1.0;
    /** Set by init: the first fix starts the server session steps (MainThread). */
    public static boolean isFunctionAuto = false;

    private static Context context;
    private static IPushMessage pushMessage;
    private static Handler handler;
    private static String welcomeString;
    private static GpsChangedListener gpsChangedListener;
    private static MyReceiver connectivityReceiver;
    private static final HashMap<String, EeyeBean> beanMap = new HashMap<String, EeyeBean>();

    /** The folder of the camera database (the data files EDogService copies). */
    private static String dataPath() {
        return new File(Environment.getExternalStorageDirectory(), "digital").getAbsolutePath();
    }

    public static void init(Context ctx, String appKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Log.i(TAG, "init");
        try {
            ConfigFileManager.initConfigFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EeyeUtil.initEeyeData(dataPath());
        context.startService(new Intent(context, CoreService.class));
        TCPClientController.getInstance(context);
        // The login goes out after the caller's own setup on this turn of the main thread
        // (resetConfig clears the login state).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });
        GPSListener.getInstance(context, handler).startLocationService();
        gpsChangedListener = new GpsChangedListener(context);
        gpsChangedListener.registerGpsChangedListener();
        // Connectivity changes reach only a receiver registered at run time.
        connectivityReceiver = new MyReceiver();
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isFunctionAuto = true;
    }

    /**
     * Sends the login (command 10, the stored data version). A reply with result 00 marks the
     * session as logged in, keeps the server's data version, queues the welcome text and starts
     * the camera-data update.
     */
    private static void login() {
        TCPClientController controller = TCPClientController.getInstance(context);
        controller.addCallback(new ResponseCallback(new IResponseCallback() {
            @Override
            public void callback(ResponseBase response) {
                if (response == null || !(response.getData() instanceof LoginResponse)) {
                    return;
                }
                LoginResponse login = (LoginResponse) response.getData();
                Logger.writeFileToSDFormat("LOGIN=" + login.getResponseResult() + "\n", "cmd.txt");
                if (!"00".equals(login.getResponseResult())) {
                    return;
                }
                NEW_DATA_VERSION = Double.valueOf(login.getVersion());
                ConfigFileManager.setLogin("YES");
                if (!TextUtils.isEmpty(welcomeString)) {
                    ConfigFileManager.updateValue(ConfigFileManager.WELCOME_MESSAGE, welcomeString);
                    MessageCache.addOther(welcomeString);
                }
                TCPClientController.getInstance(context).downData();
            }
        }, DefaultMessageFactory.LOGIN_ID));
        UserEntity user = new UserEntity();
        user.setVersion((int) (10 * Float.valueOf(ConfigFileManager.readValue(ConfigFileManager.DATA_VERSION))));
        controller.request(MessageFactory.login(user, context));
    }

    public static void destory(Context ctx) {
        isFunctionAuto = false;
        MainThread.getInstance(ctx).stop();
        if (TrafficThread.trafficThread != null) {
            TrafficThread.trafficThread.stop();
        }
        if (GPSListener.instance != null) {
            GPSListener.instance.closeLocationService();
        }
        if (gpsChangedListener != null) {
            gpsChangedListener.unRegisterGpsChangedListener();
            gpsChangedListener = null;
        }
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        ctx.stopService(new Intent(ctx, CoreService.class));
        EeyeUtil.destroy();
        TCPClientController.getInstance(ctx).close();
    }

    /** Fixes (converted coordinates, speed in km/h) go to this handler as Message.obj. */
    public static void setHandler(Handler nHandler) {
        handler = nHandler;
        if (context != null) {
            GPSListener.getInstance(context, nHandler);
        }
    }

    public static void registerPush(IPushMessage push) {
        pushMessage = push;
    }

    public static void setWelcomeString(String welcome) {
        welcomeString = welcome;
    }

    public static void resetConfig() {
        ConfigFileManager.resetConfig();
    }

    /** 0 turns the speed warning on, 1 off. */
    public static void switchSpeedWarn(int close) {
        ConfigFileManager.updateValue(ConfigFileManager.CLOSE_SPEED_WARN, String.valueOf(close));
    }

    /** 0 turns the traffic reports on, 1 off. */
    public static void switchTraffic(int close) {
        ConfigFileManager.updateValue(ConfigFileManager.CLOSE_TRAFFIC, String.valueOf(close));
    }

    public static int getVoiceModel() {
        return Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.VOICE_MODEL));
    }

    public static int getSpeedingModel() {
        return Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.SPEEDING_MODE));
    }

    /**
     * Looks up the camera ahead of the position in the camera database; a hit goes to the push
     * listener and into the announcement queue.
     */
    public static EeyeBean getEeye(double lon, double lat, int angle) {
        int speed = GPSListener.curLocation != null ? (int) GPSListener.curLocation.getSpeed() : 0;
        EeyeBean bean = EeyeUtil.getEeye((byte) Math.min(speed, 127), lon, lat, angle);
        // a miss is pushed too (null): the listener then forgets the last camera
        if (pushMessage != null) {
            pushMessage.push(bean);
        }
        if (bean != null) {
            MessageCache.addEye(bean, context);
        }
        return bean;
    }

    /**
     * Hands every queued message to the push listener; a camera text is preceded by its camera.
     */
    public static synchronized void addMessageCallback() {
        if (ISPEAKING) {
            return;
        }
        ISPEAKING = true;
        try {
            Object message;
            while ((message = MessageCache.getMessage(context)) != null) {
                String text = message.toString();
                EeyeBean bean;
                synchronized (beanMap) {
                    bean = beanMap.remove(text);
                }
                if (pushMessage == null || TextUtils.isEmpty(text)) {
                    continue;
                }
                if (bean != null) {
                    pushMessage.push(bean);
                }
                pushMessage.push(text);
            }
        } finally {
            ISPEAKING = false;
        }
    }

    public static void addBeanToMap(String text, EeyeBean bean) {
        synchronized (beanMap) {
            beanMap.put(text, bean);
        }
    }

    public static void uploadLocation(GpsEntity entity, IResponseCallback callback) {
        request(DefaultMessageFactory.LOCATION_ID, MessageFactory.wzUpload(entity, context), callback);
    }

    public static void getWeather(GpsEntity entity, IResponseCallback callback) {
        request(DefaultMessageFactory.WEATHER_ID, MessageFactory.getWeather(entity, context), callback);
    }

    /** Traffic ahead along the cached track. */
    public static void getFrontTrafficInfo(java.util.ArrayList<GpsEntity> list, IResponseCallback callback) {
        if (list != null && !list.isEmpty()) {
            request(DefaultMessageFactory.TRAFFIC_ID, MessageFactory.traffic(list, context, true), callback);
        }
    }

    /** Traffic around the last cached point (standing still). */
    public static void getAroundTrafficInfo(java.util.ArrayList<GpsEntity> list, IResponseCallback callback) {
        if (list != null && !list.isEmpty()) {
            request(DefaultMessageFactory.TRAFFIC_ID, MessageFactory.traffic(list, context, false), callback);
        }
    }

    /** Sends a request; the answer with that message id goes to the callback. */
    private static void request(String id, byte[] request, IResponseCallback callback) {
        TCPClientController controller = TCPClientController.getInstance(context);
        controller.addCallback(new ResponseCallback(callback, id));
        controller.request(request);
    }

    public static void getEeyeDown(UserEntity user) {
        TCPClientController.getInstance(context).downloadData(MessageFactory.eeyeDown(user, context));
    }

    /** Stores a downloaded camera-data package (20-byte records) for the area. */
    public static void downEeyeData(int area, int version, byte[] data, int size) {
        EeyeUtil.updateEeyeData(area, version, dataPath(), data, size);
    }

    public static void refreshCacheEeye() {
        EeyeUtil.exeCacheEeye();
    }
}
