/*
 * Runs a bound service that drives an electronic-dog speed-camera SDK and passes its results to
 * remote callbacks. On create it fills the sound duration table, loads settings from shared
 * preferences and starts a background task that copies data files to external storage; that task
 * sets the static ready flag when it finishes. Binding a callback schedules a start message on
 * mainHandler, which retries every second until ready, then starts the SDK and requests GPS or
 * network location. Removing the last callback schedules a stop. Locations delivered to sdkHandler
 * trigger camera lookups, and mainHandler broadcasts texts, cameras and locations to every
 * registered callback, speaking texts according to the sound mode.
 */
package com.zallalor.libedog;

import app.device.util.FileUtils;
import app.dvr.system.PrefsConfig;
import app.dvr.util.AppHelper;
import common.app.voice.PushListener;
import common.app.voice.SoundResourceTable;
import common.app.voice.VoiceWarner;
import common.media.ResourceHandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zallalor.dvr.service.AbstractService;
import com.zallalor.valbenex.R;
import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.entity.EeyeBean;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.GISUtils;
import com.autonavi.dog.library.utils.Logger;

import java.io.File;

public class EDogService extends AbstractService {
    static final String TAG = "EDogService";
    private static final String APP_KEY = "YOUR_DOG_SDK_APP_KEY";
    /**
     * Message codes for mainHandler: 0 starts the SDK and location updates, 1 stops them, and 2 to
     * 4 broadcast a text, a camera and a location to the callbacks.
     */
    private static final int MSG_SDK_READY = 0;
    private static final int MSG_SDK_TIMEOUT = 1;
    private static final int MSG_MESSAGE_REPORT = 2;
    private static final int MSG_EEYE_REPORT = 3;
    private static final int MSG_LOCATION_REPORT = 4;
    /**
     * Speed and bearing of the latest fix handled by sdkHandler; when the car has moved far
     * enough, bearing is replaced by a heading computed from that movement.
     */
    public static float speed = 0;
    public static float bearing = 0;
    /**
     * Becomes true only after FileCheckTask has copied the data files; until then MSG_SDK_READY
     * keeps rescheduling itself.
     */
    public static boolean ready = false;
    /**
     * Guards the SDK setup and DogSDK.destory so that each runs once per start and stop cycle.
     */
    public boolean dogSdkStarted;
    /**
     * loadConfig reads the same preference name and mode directly through SharedPreferences, so
     * the keys written here must match the keys it reads.
     */
    public PrefsConfig prefs = new PrefsConfig("edog_app_shared", Context.MODE_PRIVATE);
    /**
     * Must be loaded before a text report arrives, because MSG_MESSAGE_REPORT reads it; onCreate
     * calls loadConfig for this, and setConfig creates it if it is still missing.
     */
    public Econfig config;
    //声音播放器
    public SoundPool soundPool;
    //dingdang声音Id
    public int dingdangSoundId;
    // 最近的电子眼，由推送回调更新
    public EeyeBean nearestEeye;
    /**
     * Changed only through setEnabled; while it is false, spoken reports play only if
     * backgroundSoundReport is on.
     */
    public boolean visible;
    /**
     * Handles service state and broadcasts on the looper of the thread that creates the service.
     * Because all broadcasts run here one after another, each beginBroadcast is paired with its
     * finishBroadcast before the next one starts, as RemoteCallbackList requires.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Until ready is true, this case only reschedules itself. After that, the SDK
                // setup runs once because of dogSdkStarted, while the location request is checked
                // again on every later MSG_SDK_READY, for example each new bind.
                case MSG_SDK_READY:
                    if (EDogService.ready) {
                        if (!dogSdkStarted) {
                            dogSdkStarted = true;
                            Logger.writeFileToSDFormat("service init", "service.txt");
                            // Allows up to 5 streams at once on the system audio stream.
                            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM,
                                    5);
                            dingdangSoundId = soundPool.load(EDogService.this,
                                    R.raw.dingdang, 1);
                            // The push listener and the welcome string are set before init;
                            // afterwards the config is reset and sdkHandler is installed to
                            // receive the SDK's Location messages.
                            DogSDK.registerPush(new PushListener(EDogService.this));
                            DogSDK.setWelcomeString("电子狗");
                            DogSDK.init(EDogService.this, APP_KEY);
                            DogSDK.resetConfig();
                            DogSDK.setHandler(sdkHandler);
                            ConfigFileManager.updateValue("PECCANCY_REGISTER", "YES");
                        }
                        // GPS is preferred; the network provider is used only when GPS is disabled
                        // and network is not already active. Updates arrive every 2000 ms with no
                        // minimum distance. If neither provider is enabled, nothing is requested
                        // until another MSG_SDK_READY arrives.
                        if (!gpsActive) {
                            LocationManager service = (LocationManager) context
                                    .getSystemService(Context.LOCATION_SERVICE);
                            if (service.isProviderEnabled("gps")) {
                                service.requestLocationUpdates(
                                        "gps",
                                        2000,
                                        0, locationListener);
                                gpsActive = true;
                                networkActive = false;
                            } else if (!networkActive
                                    && service.isProviderEnabled("network")) {
                                service.requestLocationUpdates(
                                        "network",
                                        2000,
                                        0, locationListener);
                                gpsActive = false;
                                networkActive = true;
                            }
                        }
                    } else {
                        // Files are not ready yet, so check again in 1000 ms.
                        mainHandler.sendEmptyMessageDelayed(MSG_SDK_READY, 1000l);
                    }

                    break;
                // Sent 1000 ms after the last callback leaves. It destroys the SDK, removes
                // location updates and clears both provider flags, so a later bind starts from
                // scratch.
                case MSG_SDK_TIMEOUT:
                    if (dogSdkStarted) {
                        dogSdkStarted = false;
                        Logger.writeFileToSDFormat("service destory", "service.txt");
                        DogSDK.destory(EDogService.this);
                    }
                    if (gpsActive || networkActive) {
                        gpsActive = false;
                        networkActive = false;
                        LocationManager service = (LocationManager) context
                                .getSystemService(Context.LOCATION_SERVICE);
                        service.removeUpdates(locationListener);
                    }
                    break;
                case MSG_MESSAGE_REPORT:
                    final String textToSpeech = (String) msg.obj;
                    // beginBroadcast takes a snapshot of the registered clients. A RemoteException
                    // from one client is logged and the loop goes on to the rest.
                    int size = callbacks.beginBroadcast();
                    for (int i = 0; i < size; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onMessage(textToSpeech);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    // Every callback has already received the full text. Only local playback skips
                    // texts that mention the data center, GPS or positioning, and the unchanged
                    // textToSpeech is what gets played.
                    String spoken = textToSpeech;
                    if (spoken.contains("数据中心") || spoken.contains("GPS")
                            || spoken.contains("定位")) {
                        spoken = null;
                    }

                    // Sound mode 2 speaks through VoiceWarner, 3 calls playSound and 4 calls
                    // playVoice. Any other value, including the default 1 from loadConfig, plays
                    // nothing here.
                    if (spoken != null && (visible || config.isBackgroundSoundReport())) {
                        if (config.getSoundMode() == 2) {
                            VoiceWarner.getInstance(context).speak(textToSpeech);
                        } else if (config.getSoundMode() == 3) {
                            VoiceWarner.playSound(context, textToSpeech);
                        } else if (config.getSoundMode() == 4) {
                            VoiceWarner.playVoice(context, textToSpeech);
                        }
                    }
                    break;
                case MSG_EEYE_REPORT:
                    Eeye eeye = (Eeye) msg.obj;
                    int size1 = callbacks.beginBroadcast();
                    for (int i = 0; i < size1; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onEyeDetected(eeye);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
                case MSG_LOCATION_REPORT:
                    // Raw fixes from locationListener are passed straight to the callbacks; this
                    // path does not go through sdkHandler.
                    Location location = (Location) msg.obj;
                    int size2 = callbacks.beginBroadcast();
                    for (int i = 0; i < size2; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onLocationChanged(
                                    location);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
            }
        }
    };
    /**
     * The last pair is the point of the previous camera lookup; the slow path measures the 20 m
     * threshold from it and computes the heading from it.
     */
    public double longitude = 0;
    public double latitude = 0;
    public double lastLongitude = 0;
    public double lastLatitude = 0;
    /**
     * Turns Location messages from the SDK into camera lookups and posts the results to
     * mainHandler; messages without an obj are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler sdkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Location location = (Location) msg.obj;
                bearing = location.getBearing();
                speed = location.getSpeed();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                double distance = 0;

                // A lookup happens at every fix when longitude is 0 or when speed is above 25
                // (Location.getSpeed reports metres per second, so above 90 km/h), and the fix's
                // own bearing is kept.
                if (longitude == 0 || speed > 25) {
                    lastLongitude = longitude;
                    lastLatitude = latitude;
                    // nearestEeye is filled by the push callback, which getEeye calls for this
                    // query (with null when no camera is ahead).
                    DogSDK.getEeye(lastLongitude, lastLatitude, (int) bearing);
                    // The camera's fields are copied first, then lon and lat are overwritten with
                    // the car's position, so receivers get the car's location together with the
                    // camera's type, angle, info and distance.
                    EeyeBean eyeBean = nearestEeye;
                    if (eyeBean != null) {
                        Eeye eeye = new Eeye();
                        eeye.setLon(eyeBean.lon);
                        eeye.setLat(eyeBean.lat);
                        eeye.setType(eyeBean.type);
                        eeye.setAngle(eyeBean.angle);
                        eeye.setInfo(eyeBean.info);
                        eeye.setDistance(eyeBean.distance);

                        eeye.setLon(longitude);
                        eeye.setLat(latitude);
                        eeye.setSpeed(speed);
                        eeye.setBearing(bearing);
                        // Distances of 0 or 1 are left as they are. Otherwise the computed
                        // car-to-camera distance replaces the SDK value when it is smaller. For
                        // example, SDK 300 and computed 240.6 give 240, and the short cast also
                        // updates the shared bean.
                        if (eyeBean.distance > 1) {
                            distance = GISUtils
                                    .getDistance(latitude,
                                            longitude,
                                            eyeBean.lat,
                                            eyeBean.lon);
                            if (eyeBean.distance > distance) {
                                eyeBean.distance = (short) distance;
                                eeye.setDistance((int) distance);
                            }
                        }
                        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_EEYE_REPORT, eeye));
                    }
                } else {
                    // Slower fixes trigger a lookup only after the car has moved more than 20 m
                    // from the last lookup point. The heading then comes from that movement
                    // instead of the fix's bearing, and the lookup point moves forward; shorter
                    // moves send nothing.
                    if (GISUtils.getDistance(lastLatitude, lastLongitude, latitude,
                            longitude) > 20) {
                        bearing = (float) GISUtils.calcAngle(lastLongitude,
                                lastLatitude, longitude, latitude);
                        lastLongitude = longitude;
                        lastLatitude = latitude;
                        DogSDK.getEeye(lastLongitude, lastLatitude, (int) bearing);
                        EeyeBean eyeBean = nearestEeye;
                        if (eyeBean != null) {
                            Eeye eeye = new Eeye();
                            eeye.setLon(eyeBean.lon);
                            eeye.setLat(eyeBean.lat);
                            eeye.setType(eyeBean.type);
                            eeye.setAngle(eyeBean.angle);
                            eeye.setInfo(eyeBean.info);
                            eeye.setDistance(eyeBean.distance);

                            eeye.setLon(longitude);
                            eeye.setLat(latitude);
                            eeye.setSpeed(speed);
                            eeye.setBearing(bearing);
                            // Same distance correction as in the fast branch.
                            if (eyeBean.distance > 1) {
                                distance = GISUtils.getDistance(latitude,
                                        longitude, eyeBean.lat,
                                        eyeBean.lon);
                                if (eyeBean.distance > distance) {
                                    eyeBean.distance = (short) distance;
                                    eeye.setDistance((int) distance);
                                }
                            }
                            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_EEYE_REPORT, eeye));
                        }
                    }
                }
            }
        }

    };
    /**
     * Shows which provider feeds locationListener; MSG_SDK_READY sets at most one of the two to
     * true, and MSG_SDK_TIMEOUT clears both.
     */
    public boolean gpsActive = false;
    public boolean networkActive = false;
    /**
     * Passes non-null fixes to mainHandler. Provider enable and disable events are ignored, so
     * switching providers happens only on a new MSG_SDK_READY.
     */
    public final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            if (location != null)
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_LOCATION_REPORT, location));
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
    /**
     * Clients added by bindCallback; RemoteCallbackList drops a client whose process dies.
     */
    public final RemoteCallbackList<IEDogServiceCallback> callbacks = new RemoteCallbackList<>();
    public final IEDogService.Stub binder = new IEDogService.Stub() {

        // Returns a fixed answer: state 0 for every module id.
        @Override
        public int getState(int moduleId) {
            return 0;
        }

        // Reports every device id as unsupported.
        @Override
        public boolean isSupported(int deviceId) {
            return false;
        }

        // Cancels any pending stop, schedules a start after 1000 ms, and sends this process id to
        // the client before registering it. If onStatusChanged throws, the exception reaches the
        // caller and the client is not registered, even though the start is already scheduled.
        @Override
        public int bindCallback(int deviceId, IEDogServiceCallback callback) throws RemoteException {
            mainHandler.removeMessages(MSG_SDK_TIMEOUT);
            mainHandler.sendEmptyMessageDelayed(MSG_SDK_READY, 1000);

            int pid = android.os.Process.myPid();
            callback.onStatusChanged(pid);
            callbacks.register(callback);
            return pid;
        }

        @Override
        public void registerCallback(int deviceId, IEDogServiceCallback callback) throws RemoteException {
            // The reverse of bindCallback: once no callback remains, a pending start is cancelled
            // and a stop is scheduled after 1000 ms.
            callback.onAlarm(deviceId);
            // Unregistering a client that was never registered changes nothing, but the count
            // check still runs.
            callbacks.unregister(callback);
            if (callbacks.getRegisteredCallbackCount() == 0) {
                mainHandler.removeMessages(MSG_SDK_READY);
                mainHandler.sendEmptyMessageDelayed(MSG_SDK_TIMEOUT, 1000);
            }
        }

        @Override
        public Econfig getConfig(int deviceId) {
            loadConfig();
            return config;
        }

        @Override
        public void setConfig(Econfig update) {
            if (config == null) {
                config = new Econfig();
            }
            config.setEnable(update.isEnable());
            config.setBackgroundSoundReport(update.isBackgroundSoundReport());
            config.setSpeedLimitReminder(update.isSpeedLimitReminder());
            config.setTrafficViolationReminder(update
                    .isTrafficViolationReminder());
            config.setWarnSpeed(update.getWarnSpeed());
            config.setSoundMode(update.getSoundMode());
            prefs.putBoolean(context, "enable", config.isEnable());
            prefs.putBoolean(context, "background_sound_report", config
                    .isBackgroundSoundReport());
            prefs.putBoolean(context, "speed_limit_reminder", config
                    .isSpeedLimitReminder());
            prefs.putBoolean(context, "traffic_violation_reminder", config
                    .isTrafficViolationReminder());
            prefs.putInt(context, "warn_speed", config.getWarnSpeed());
            prefs.putInt(context, "sound_mode", config.getSoundMode());
            DogSDK.switchSpeedWarn(config.isSpeedLimitReminder() ? 0 : 1);
            DogSDK.switchTraffic(config.isTrafficViolationReminder() ? 0 : 1);
        }

        @Override
        public void setEnabled(boolean enable) {
            if (visible != enable) {
                visible = enable;
                Log.d(TAG, "Visibility: " + enable);
            }
        }

        @Override
        public Bundle handleBundle(Bundle bundle) {
            if (bundle != null) {
                String key = bundle.getString("name");
                if (key != null) {
                    Binder.getCallingUid();
                    return AppHelper.handleCommand(getContext(EDogService.this), key, Binder.getCallingPid());
                }
            }
            return null;
        }
    };

    /**
     * Stores the flag and returns it, so onPostExecute assigns the same value to ready twice.
     */
    public static boolean setReady(boolean r) {
        return ready = r;
    }

    /**
     * Gives the anonymous binder access to the service's context field.
     */
    public static Context getContext(EDogService service) {
        return service.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        VoiceWarner.getInstance(context);
        SoundResourceTable soundTable = SoundResourceTable.getInstance();
        // 各提示音资源对应的时长（毫秒）
        if (soundTable.durations.isEmpty()) {
            soundTable.context = this;
            soundTable.durations.put(R.raw.sound_chaosu, 3564);
            soundTable.durations.put(R.raw.sound_gap_100, 1260);
            soundTable.durations.put(R.raw.sound_gap_150, 1692);
            soundTable.durations.put(R.raw.sound_gap_200, 1296);
            soundTable.durations.put(R.raw.sound_gap_250, 1656);
            soundTable.durations.put(R.raw.sound_gap_300, 1296);
            soundTable.durations.put(R.raw.sound_gap_350, 1692);
            soundTable.durations.put(R.raw.sound_gap_400, 1296);
            soundTable.durations.put(R.raw.sound_gap_450, 1692);
            soundTable.durations.put(R.raw.sound_gap_500, 1224);
            soundTable.durations.put(R.raw.sound_gap_550, 1620);
            soundTable.durations.put(R.raw.sound_gap_600, 1296);
            soundTable.durations.put(R.raw.sound_gap_650, 1656);
            soundTable.durations.put(R.raw.sound_gap_700, 1296);
            soundTable.durations.put(R.raw.sound_gap_750, 1728);
            soundTable.durations.put(R.raw.sound_gap_800, 1260);
            soundTable.durations.put(R.raw.sound_gap_850, 1692);
            soundTable.durations.put(R.raw.sound_gap_900, 1260);
            soundTable.durations.put(R.raw.sound_gap_950, 1656);
            soundTable.durations.put(R.raw.sound_limit_10, 1044);
            soundTable.durations.put(R.raw.sound_limit_100, 1149);
            soundTable.durations.put(R.raw.sound_limit_110, 1567);
            soundTable.durations.put(R.raw.sound_limit_120, 1593);
            soundTable.durations.put(R.raw.sound_limit_130, 1619);
            soundTable.durations.put(R.raw.sound_limit_140, 1645);
            soundTable.durations.put(R.raw.sound_limit_150, 1515);
            soundTable.durations.put(R.raw.sound_limit_20, 1175);
            soundTable.durations.put(R.raw.sound_limit_30, 1253);
            soundTable.durations.put(R.raw.sound_limit_40, 1253);
            soundTable.durations.put(R.raw.sound_limit_50, 1227);
            soundTable.durations.put(R.raw.sound_limit_60, 1201);
            soundTable.durations.put(R.raw.sound_limit_70, 1201);
            soundTable.durations.put(R.raw.sound_limit_80, 1201);
            soundTable.durations.put(R.raw.sound_limit_90, 1280);
            soundTable.durations.put(R.raw.sound_type_1, 1692);
            soundTable.durations.put(R.raw.sound_type_12, 1620);
            soundTable.durations.put(R.raw.sound_type_81, 1260);
        }
        loadConfig();
        new FileCheckTask().execute();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        VoiceWarner voiceWarner = VoiceWarner.getInstance(context);
        ResourceHandle player = voiceWarner.player;
        if (player != null) {
            player.release();
            voiceWarner.player = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing once config exists. Defaults for missing keys: disabled, no background report,
     * both reminders on, warn speed 10, sound mode 1. The reminder switches go to the SDK with the
     * same mapping as setConfig, 0 for on and 1 for off.
     */
    public final void loadConfig() {
        if (config == null) {
            config = new Econfig();
            config.setEnable(context.getSharedPreferences(prefs.name, prefs.mode).getBoolean("enable", false));
            config.setBackgroundSoundReport(context.getSharedPreferences(prefs.name, prefs.mode).getBoolean("background_sound_report", false));
            config.setSpeedLimitReminder(context.getSharedPreferences(prefs.name, prefs.mode).getBoolean("speed_limit_reminder", true));
            config.setTrafficViolationReminder(context.getSharedPreferences(prefs.name, prefs.mode).getBoolean("traffic_violation_reminder", true));
            config.setWarnSpeed(context.getSharedPreferences(prefs.name, prefs.mode).getInt("warn_speed", 10));
            config.setSoundMode(context.getSharedPreferences(prefs.name, prefs.mode).getInt("sound_mode", 1));
            DogSDK.switchSpeedWarn(config.isSpeedLimitReminder() ? 0 : 1);
            DogSDK.switchTraffic(config.isTrafficViolationReminder() ? 0 : 1);
        }
    }

    @Override
    public IBinder createBinder(String action, String appPackage, String servicePackage, String proxyPackage) {
        if (IEDogService.class.getName().equals(action)
                && getPackageName().equals(appPackage)
                && getPackageName().equals(servicePackage)) {
            return binder;
        }
        return null;
    }

    /**
     * Makes sure a "digital" directory exists under external storage, replacing a plain file of
     * that name. For each of five data files it keeps the file when its MD5 matches the expected
     * digest; otherwise it copies the asset of the same name over it and logs the result. A
     * missing file and a mismatched file are handled the same way.
     */
    public final void copyDataFiles() {
        File data = new File(Environment.getExternalStorageDirectory(), "digital");
        if (data.exists()) {
            if (!data.isDirectory()) {
                data.delete();
                data.mkdir();
            }
        } else {
            data.mkdir();
        }
        File file;
        //拷贝edog.ini文件
        file = new File(data, "edog.ini");
        if (file.exists() && "d36959c4fa04b9c7226c51276103a135".equals(FileUtils.md5OfFile(file))) {
            Log.i(TAG, file.getName() + " is OK!");
        } else {
            Log.i(TAG, file.getName() + " is copy " + FileUtils.copyAsset(context, file.getName(), file));
        }
        //拷贝tt_1111.idx文件
        file = new File(data, "tt_1111.idx");
        if (file.exists() && "0259bc046774d0cdd5f2c3ef0ac57f1a".equals(FileUtils.md5OfFile(file))) {
            Log.i(TAG, file.getName() + " is OK!");
        } else {
            Log.i(TAG, file.getName() + " is copy " + FileUtils.copyAsset(context, file.getName(), file));
        }
        //拷贝tt_1111.dat文件
        file = new File(data, "tt_1111.dat");
        if (file.exists() && "9f27e023250f865d6b241934d0a1f302".equals(FileUtils.md5OfFile(file))) {
            Log.i(TAG, file.getName() + " is OK!");
        } else {
            Log.i(TAG, file.getName() + " is copy " + FileUtils.copyAsset(context, file.getName(), file));
        }
        //拷贝digital_c2h.text文件
        file = new File(data, "digital_c2h.text");
        if (file.exists() && "33aeb1196ce3bec4d3917b193068af6e".equals(FileUtils.md5OfFile(file))) {
            Log.i(TAG, file.getName() + " is OK!");
        } else {
            Log.i(TAG, file.getName() + " is copy " + FileUtils.copyAsset(context, file.getName(), file));
        }
        //拷贝tts.irf文件
        file = new File(data, "tts.irf");
        if (file.exists() && "dbf3f901d91e607dd063fa487537b469".equals(FileUtils.md5OfFile(file))) {
            Log.i(TAG, file.getName() + " is OK!");
        } else {
            Log.i(TAG, file.getName() + " is copy " + FileUtils.copyAsset(context, file.getName(), file));
        }
    }

    /**
     * Clears ready before the copy and sets it afterwards on the main thread, so MSG_SDK_READY
     * keeps waiting while the files are being written.
     */
    public class FileCheckTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            ready = false;
        }

        @Override
        public Void doInBackground(Void... voids) {
            copyDataFiles();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            ready = setReady(true);
        }
    }
}
