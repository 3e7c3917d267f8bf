/*
 * Runs the driver-assistance pipeline: a DvrClient delivers YUV frames, an AdasConfigApplier
 * analyses them, and the results are copied into ProcessResult objects and handed to an
 * AdasCoreListener. Being a Handler, it turns every callback and background result into a numbered
 * message, so listener methods run on the looper thread it was built on. Startup is ordered: the
 * connector connects, install() loads or creates a stored license, the Adas prepare callback
 * creates the processor, and CheckTask polls until verification succeeds and sets adasReady. Only
 * then does the frame callback analyse frames and raise alerts.
 */
package app.adas.ext;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.util.AppHelper;
import app.device.util.FileUtils;
import app.dvr.client.DvrClient;
import app.device.global.core.ProcessUtils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.drarilio.adas.Adas;
import com.drarilio.adas.AdasLicenseEntry;
import com.drarilio.data.AdasConfig;
import com.drarilio.data.FcwInfo;
import com.drarilio.data.LdwInfo;
import com.zallalor.coreadas.ProcessResult;

import java.io.File;
import java.util.UUID;

/**
 * Uses the implicit Handler constructor, which binds to the creating thread's Looper, so it must
 * be built on a thread that has one.
 */
public class AdasService extends Handler implements AdasController {
    private static final String TAG = "MyAdas";

    public Context context;
    public AdasCoreListener listener;
    public DvrClient connector;
    /**
     * The Adas engine and the processor are rebuilt by setMuted and released by stop.
     */
    public Adas adas;

    public AdasConfigApplier processor;
    /**
     * One result object and its three Out holders are created once and refilled on every processed
     * frame, not reallocated.
     */
    public ProcessResult processResult;
    /**
     * Results read from the processor on the last analysed frame, in the engine's own data types.
     */
    public AdasConfig adasConfig;
    public com.zallalor.coreadas.AdasConfig adasConfigOut;
    public LdwInfo ldwInfo;
    public com.zallalor.coreadas.LdwInfo ldwInfoOut;
    public FcwInfo fcwInfo;
    public com.zallalor.coreadas.FcwInfo fcwInfoOut;
    /**
     * Speed reported by the processor; the alert gates compare it against km/h limits divided by
     * 3.6.
     */
    public float adasSpeed;
    public int frameCounter = 0;

    /**
     * Set only by stop(); CreateTask and CheckTask loop until it is set, so stop() also ends their
     * polling.
     */
    public boolean released;
    /**
     * Persisted as "is_running": it is loaded in the constructor and saved by setActive.
     */
    public boolean running;
    public boolean adasReady;
    /**
     * Ensures install() starts at most one CreateTask until setMuted clears it.
     */
    public boolean licenseRequested;
    public boolean tryResetting;
    /**
     * Becomes 1 after a lane warning and returns to 0 once the lane state leaves 1 or 2, so each
     * departure episode warns at most once.
     */
    public int ldwWarned = 0;
    /**
     * Count analysed frames since the last LDW or FCW alert, and are reset only when an alert
     * fires.
     */
    public int ldwFrameCount = 0;
    public int fcwFrameCount = 0;
    public int stopGoSent = 0;

    static {
        boolean isLibExist = new File("/system/lib/libcrypto.so").exists() || new File("/system/lib64/libcrypto.so").exists();
        if (!isLibExist) {
            Application app = ProcessUtils.getApplication();
            if (app != null && FileUtils.hasNativeLibInApk(app, "crypto")) {
                FileUtils.loadNativeLibrary("crypto");
            }
        }
    }

    public AdasService(Context context, AdasCoreListener listener) {
        this.context = context;
        this.listener = listener;

        // Defaults to true when nothing has been saved yet.
        this.running = AdasPrefs.getPrefBoolean(context, "is_running", true);

        this.processResult = new ProcessResult();
        this.adasConfigOut = new com.zallalor.coreadas.AdasConfig();
        this.ldwInfoOut = new com.zallalor.coreadas.LdwInfo();
        this.fcwInfoOut = new com.zallalor.coreadas.FcwInfo();
        // The config holder is attached once here, so the per-frame copyConfig updates what
        // processResult already references.
        processResult.setAdasConfig(adasConfigOut);

        if (connector == null) {
            connector = (DvrClient) DvrClient.create(context, context.getPackageName());
            // On connect, this posts message 0 (onStart). If ADAS is already verified, it calls
            // setSize(0, 12) only while running. Otherwise it starts the license install, which
            // leads to engine preparation.
            connector.setListener(client -> {
                Log.d(TAG, "OnConnectedCallback");
                sendEmptyMessage(0);

                if (adasReady) {
                    if (running) {
                        connector.setSize(0, 12);
                    }
                } else {
                    install(this.context);
                }
            });
            connector.setCallback(client -> {
                Log.d(TAG, "OnDisconnectedCallback");
                sendEmptyMessage(1);
            });
            connector.setEventListener((client, handle, format, width, height, duration, length) -> {
                Log.d(TAG, "OnShareYUVOpenedCallback");
            });
            connector.setErrorListener(client -> {
                Log.d(TAG, "OnShareYUVClosedCallback");
            });
            // Frames are dropped while paused, before verification, or before the prepare callback
            // has created the processor.
            connector.setDataListener((client, yuv, length, width, height, format, frameRate, timestamp) -> {
                if (running) {
                    if (!adasReady) {
                        return;
                    }
                    if (processor == null) {
                        return;
                    }

                    // process only every other frame when the rate is 24 or more
                    if (frameRate >=  24) {
                        // Post-increment makes the first frame (counter 0) pass and the next one
                        // skip. At 30 fps, about 15 frames per second are analysed.
                        if (frameCounter++ % 2 != 0) return;
                    }
                    // The getters below read what this call computed, so they must follow it.
                    processor.process(yuv, width, height, 2);
                    adasSpeed = processor.getAdasSpeed();
                    adasConfig = processor.getAdasConfig();
                    ldwInfo = processor.getLdwResults();
                    fcwInfo = processor.getFcwResults();
                    ldwFrameCount++;
                    fcwFrameCount++;
                    // An LDW alert needs lane state 1 or 2, no earlier warning in this episode and
                    // more than 20 analysed frames since the last one. ldwWarned is set even when
                    // the speed gate then blocks the message.
                    if (ldwInfo != null && (ldwInfo.getState() == 1 || ldwInfo.getState() == 2)) {
                        if (ldwWarned == 0 && ldwFrameCount > 20) {
                            ldwFrameCount = 0;
                            ldwWarned = 1;
                            // 30 / 3.6 ≈ 8.33, so the alert (message 3, arg1 1) needs the speed to
                            // be above that value.
                            if (adasSpeed > 30.0f / 3.6f)
                                sendMessage(obtainMessage(3, 1, 0));
                        }
                    } else {
                        ldwWarned = 0;
                    }
                    if (fcwInfo != null) {
                        // The frame gap needed between FCW alerts is 60·T² frames, using T of the
                        // first car, with a floor of 30. For example, T = 0.5 gives 15, which is
                        // raised to 30, and T = 1 gives 60.
                        if (fcwInfo.getState() == 3) {
                            float fcwTime = 30.0f;
                            float dur = 60 * fcwInfo.getCar()[0].getT();
                            float delay = dur * fcwInfo.getCar()[0].getT();
                            if (delay < fcwTime) {
                                delay = fcwTime;
                            }
                            if (fcwFrameCount > delay) {
                                fcwFrameCount = 0;
                                // 20 / 3.6 ≈ 5.56 is the speed gate for the FCW alert, message 3
                                // with arg1 2.
                                if (adasSpeed > 20.0f / 3.6f)
                                    sendMessage(obtainMessage(3, 2, 0));
                            }
                        } else if (fcwInfo.getState() == 0 || fcwInfo.getState() == 1) {

                        } else if (fcwInfo.getState() == 2) {

                        }
                    }
                    // Edge-triggered: alert 3 is sent once when the stop-go result turns to 1 and
                    // is rearmed only after it leaves 1.
                    if (processor.getStopGoResults() == 1) {
                        if (stopGoSent == 0) {
                            stopGoSent = 1;
                            sendMessage(obtainMessage(3, 3, 0));
                        }
                    } else {
                        stopGoSent = 0;
                    }

                    // The converted result is built only when the processor returned a config, and
                    // the speed and config are copied first.
                    if (adasConfig != null) {
                        processResult.setSpeed(adasSpeed);
                        AppHelper.copyConfig(adasConfig, adasConfigOut);
                        if (ldwInfo != null) {
                            com.zallalor.coreadas.LdwInfo out = ldwInfoOut;
                            if (out == null) {
                                out = new com.zallalor.coreadas.LdwInfo();
                            }
                            com.drarilio.data.LdwInfo in = ldwInfo;
                            if (in != null) {
                                out.setState(in.getState());
                                AppHelper.copyLaneInfo(in.getLeft(), out.getLeft());
                                AppHelper.copyLaneInfo(in.getRight(), out.getRight());
                            }
                            // The same ldwInfoOut instance is attached every frame, or null when
                            // this frame has no lane data.
                            processResult.setLdwInfo(ldwInfoOut);
                        } else {
                            processResult.setLdwInfo(null);
                        }

                        if (fcwInfo != null) {
                            com.zallalor.coreadas.FcwInfo out = fcwInfoOut;
                            if (out == null) {
                                out = new com.zallalor.coreadas.FcwInfo();
                            }
                            com.drarilio.data.FcwInfo in = fcwInfo;
                            if (in != null) {
                                out.setState(in.getState());
                                out.setCarNum(in.getCarNum());

                                // Only as many cars as both arrays hold are copied, so extra
                                // entries on either side are left as they were.
                                if (in.getCar() != null && out.getCars() != null) {
                                    int num = Math.min(in.getCar().length, out.getCars().length);
                                    for (int i = 0; i < num; i++) {
                                        com.drarilio.data.CarInfo ci = in.getCar()[i];
                                        com.zallalor.coreadas.CarInfo co = out.getCars()[i];
                                        if (co == null) {
                                            co = new com.zallalor.coreadas.CarInfo();
                                        }
                                        if (ci != null) {
                                            co.setDistance(ci.getDis());
                                            co.setTime(ci.getT());
                                            co.setSeparation(ci.getS());
                                            co.setState(ci.getState());

                                            com.drarilio.data.RectInt ri = ci.getCarRect();
                                            com.zallalor.coreadas.RectInt ro = co.getCarRect();
                                            if (ro == null) {
                                                ro = new com.zallalor.coreadas.RectInt();
                                            }
                                            if (ri != null) {
                                                ro.setX(ri.getX());
                                                ro.setY(ri.getY());
                                                ro.setWidth(ri.getW());
                                                ro.setHeight(ri.getH());
                                            }
                                        }
                                    }
                                }
                            }
                            processResult.setFcwInfo(fcwInfoOut);
                        } else {
                            processResult.setFcwInfo(null);
                        }
                        // Message 4 carries the shared processResult, so a listener that keeps it
                        // will see the values of later frames.
                        sendMessage(obtainMessage(4, processResult));
                    }
                }
            });
        }

        if (adas == null) {
            adas = new Adas(context);
            // On success, the processor is created once and CheckTask starts polling verification.
            // On failure, the current ready and running flags are posted as message 2.
            adas.setPrepareListener(prepared -> {
                if (prepared) {
                    if (processor == null) {
                        processor = new AdasConfigApplier(context);
                        new CheckTask().execute();
                    }
                } else {
                    sendMessage(obtainMessage(2, adasReady ? 1 : 0, running ? 1 : 0));
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public boolean isMuted() {
        Log.i(TAG, "isTryReset: " + tryResetting);
        return false;
    }

    @Override
    public boolean isRunning() {
        // Reflects the connector's enabled state, not the running flag that isActive returns.
        return connector != null && connector.isEnabled();
    }

    @Override
    public void start() {
        // After stop() the connector is null, so this does nothing until a new instance is
        // created.
        if (connector != null) {
            connector.prepare();
        }
    }

    @Override
    public void stop() {
        // Clearing the flags first ends the CheckTask and CreateTask loops and makes the frame
        // callback drop frames before the components are released.
        released = true;
        running = false;
        adasReady = false;
        licenseRequested = false;
        tryResetting = false;
        if (processor != null) {
            processor.release();
            processor = null;
        }
        if (adas != null) {
            adas.release();
            adas = null;
        }
        if (connector != null) {
            connector.release();
            connector = null;
        }
    }

    @Override
    public int getState() {
        // Returns 0 once the connector has been released.
        return connector != null ? connector.getPosition() : 0;
    }

    @Override
    public boolean isSupported(String name) {
        if (connector != null) {
            return connector.openFile(name);
        }
        return false;
    }

    @Override
    public com.zallalor.coreadas.AdasConfig getAdasConfig() {
        com.zallalor.coreadas.AdasConfig config;
        if (processor != null) {
            AdasConfig source = processor.getAdasConfig();
            config = new com.zallalor.coreadas.AdasConfig();
            AppHelper.copyConfig(source, config);
        } else {
            config = null;
        }
        return config;
    }

    @Override
    public boolean isReady() {
        return adasReady;
    }

    @Override
    public void setActive(boolean running) {
        // Only a real change is saved, applied and reported. When ADAS is ready, resuming calls
        // setSize(0, 12) and pausing calls stopCapture; in every case message 2 reports the new
        // state.
        if (this.running != running) {
            this.running = running;

            AdasPrefs.prefs.putBoolean(context, "is_running", this.running);

            if (adasReady) {
                if (this.running) {
                    if (connector != null && connector.isEnabled()) {
                        connector.setSize(0, 12);
                    }
                } else connector.stopCapture();
            }

            sendMessage(obtainMessage(2, adasReady ? 1 : 0, this.running ? 1 : 0));
        }
    }

    @Override
    public void setAdasConfig(com.zallalor.coreadas.AdasConfig config) {
        // Calls are ignored until the prepare callback has created the processor. A null config
        // applies a default-constructed AdasConfig.
        if (processor != null) {
            AdasConfig cfg = new AdasConfig();
            if (config != null) {
                cfg.setIsCalibCredible(config.getCalibCredible());
                cfg.setX(config.getPosX());
                cfg.setY(config.getPosY());
                cfg.setVehicleHeight(config.getVehicleHeight());
                cfg.setVehicleWidth(config.getVehicleWidth());
                cfg.setLdwSensitivity(config.getLdwSensitivity());
                cfg.setFcwSensitivity(config.getFcwSensitivity());
                cfg.setPedSensitivity(config.getPedSensitivity());
                cfg.setDfwSensitivity(config.getDfwSensitivity());
                cfg.setLdwMinVelocity(config.getLdwMinVelocity());
                cfg.setFcwMinVelocity(config.getFcwMinVelocity());
                cfg.setPedMinVelocity(config.getPedMinVelocity());
                cfg.setDfwMinVelocity(config.getDfwMinVelocity());
                cfg.setIsLdwEnable(config.getLdwEnable());
                cfg.setIsFcwEnable(config.getFcwEnable());
                cfg.setIsStopgoEnable(config.getStopgoEnable());
                cfg.setIsPedEnable(config.getPedEnable());
                cfg.setIsDfwEnable(config.getDfwEnable());
            }
            processor.applyConfig(cfg);
        }
    }

    @Override
    public void setThresholds(float px, float py) {
        if (processor != null) {
            processor.setVpoint(px, py);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes: 0 start, 1 stop, 2 state (arg1 ready, arg2 running), 3 alert (arg1 1 LDW,
        // 2 FCW, 3 stop-go), 4 frame result, 5 mute. Each is delivered only when a listener is
        // set.
        switch (msg.what) {
            case 0:
                if (listener != null) listener.onStart(this);
                break;
            case 1:
                if (listener != null) listener.onStop(this);
                break;
            case 2:
                if (listener != null) listener.onStateChange(this, msg.arg1 != 0, msg.arg2 != 0);
                break;
            case 3:
                if (listener != null) listener.onAlert(this, msg.arg1);
                break;
            case 4:
                if (listener != null) listener.onResult(this, (ProcessResult) msg.obj);
                break;
            case 5:
                if (listener != null) listener.onMute(this, (boolean) msg.obj);
                break;
        }
    }

    /**
     * Chooses the license path from stored data. A 16-character id plus a cipher of at least 64
     * characters installs with both, an id alone installs with a null cipher, and anything else
     * starts CreateTask to make an id. System apps use the "_sys" storage keys.
     */
    public final void install(Context context) {
        String imei = null;

        Application app = ProcessUtils.getApplication();
        if (app != null && FileUtils.isSystemApp(app, app.getPackageName())) {
            imei = AppHelper.readLicense("imei_sys");
        } else {
            imei = AppHelper.readLicense("imei");
        }

        // CreateTask writes exactly 16 characters, two 8-digit hex values, so ids of any other
        // length are treated as missing.
        boolean isImeiExist = !TextUtils.isEmpty(imei) && imei.length() == 16;
        boolean isLicenseExist = false;

        if (isImeiExist) {
            String cipherV5 = AppHelper.getCipherFileName();
            isLicenseExist = !TextUtils.isEmpty(cipherV5) && cipherV5.length() >= 64;
            if (isLicenseExist) {
                // 授权文件
                Log.d(TAG, "install: (k, v)");
                adas.setAdasInfo(imei, cipherV5);
                adas.install();
            } else {
                // 仅imei
                Log.d(TAG, "install: (k, null)");
                adas.setAdasInfo(imei, null);
                adas.install();
            }
        } else {
            // 创建+重试
            Log.d(TAG, "install: (null, null)");
            if (!licenseRequested) {
                licenseRequested = true;
                new CreateTask(context).execute();
            }
        }
    }

    /**
     * Creates and stores a new id in the background; on success, onPostExecute reruns install,
     * which then finds it.
     */
    public class CreateTask extends AsyncTask<Void, Void, Boolean> {
        public long startTime;
        public Context context;

        public CreateTask(Context context) {
            this.context = context;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            int count = 0;
            boolean ok = false;
            // Waits in 500 ms steps until the network is up, then makes a single licenseCreate
            // attempt, and the break ends the loop whatever rc is.
            while (!released) {
                Log.d(TAG, "CreateTask#count: " + count++);

                if (!AppHelper.isNetworkConnected(context)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                String userName = (String) FileUtils.getMetaData(context, "USER");
                // %08x writes each int hash as exactly 8 hex digits, negative values included, so
                // the id is always 16 characters long.
                String imei = String.format("%08x%08x", userName.hashCode(), UUID.randomUUID().toString().hashCode());
                int rc = AdasLicenseEntry.licenseCreate(context, imei);
                // Return codes -1 and 0 both count as success, and only then is the id saved.
                if (rc == -1 || rc == 0) {
                    Application app = ProcessUtils.getApplication();
                    if (app != null && FileUtils.isSystemApp(app, app.getPackageName())) {
                        AppHelper.writeLicense("imei_sys", imei);
                    } else {
                        AppHelper.writeLicense("imei", imei);
                    }
                    ok = true;
                }
                break;
            }
            return ok;
        }

        @Override
        public void onPreExecute() {
            Log.d(TAG, "CreateTask#onPreExecute: ");
            startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            Log.d(TAG, "CreateTask#onPostExecute: " + aBoolean);
            Log.d(TAG, "CreateTask#TakeTimes: " + (SystemClock.uptimeMillis() - startTime));

            if (aBoolean) {
                install(context);
            }
        }
    }

    /**
     * Polls the processor every 500 ms until verification returns 1 and init returns nonzero. It
     * gives up after 30 s when a cipher was cached or 180 s when none was.
     */
    public class CheckTask extends AsyncTask<Void, Integer, Boolean> {
        public long startTime;

        CheckTask() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            String cipherV5 = AppHelper.getCipherFileName();
            boolean useCacheCipher = !TextUtils.isEmpty(cipherV5); // 主要用来判断是否有缓存，以便链接授权或缓存授权
            // This is false if stop() or setMuted released the processor before the task ran, and
            // then the task returns the current adasReady at once.
            if (processor != null) {
                int count = 0;
                while (!released && !adasReady) {
                    Log.d(TAG, (useCacheCipher ? "Old" : "New") + "CheckTask#count: " + count++);
                    if (processor == null) break; // 防范release中途停止

                    int verified = processor.getVerifyResult();
                    if (verified == 1) {
                        int result = processor.init();

                        processor.setUserData("123", "13812341234",
                                "123", "123");

                        String cipher = adas.getAdasInfo();
                        // On success, the engine's cipher is trimmed and saved under the system or
                        // normal key, so the next install() takes the id-plus-cipher path.
                        if (result != 0) {// 0: failed
                            adasReady = true;
                            String cipherTmp = cipher.trim();

                            Application app = ProcessUtils.getApplication();
                            if (app != null && FileUtils.isSystemApp(app, app.getPackageName())) {
                                AppHelper.writeLicense("cipher_sys", cipherTmp);
                            } else {
                                AppHelper.writeLicense("cipher", cipherTmp);
                            }
                            break;
                        }
                    }

                    // startTime comes from onPreExecute, which runs before doInBackground.
                    if ((SystemClock.uptimeMillis() - startTime) > (useCacheCipher ? (30 * 1000) : (180 * 1000))) { // 30s/3m
                        // 出错了
                        break;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return adasReady;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            Log.d(TAG, "CheckTask#onPostExecute: " + aBoolean);
            Log.d(TAG, "CheckTask#TakeTimes: " + (SystemClock.uptimeMillis() - startTime));
            // Message 2 is always posted. A failure that was not caused by stop() sets
            // tryResetting and posts message 5 with false, which allows setMuted to reset the
            // license.
            sendMessage(obtainMessage(2, adasReady ? 1 : 0, running ? 1 : 0));
            if (released || adasReady) {
                tryResetting = false;
            } else {
                tryResetting = true;
                sendMessage(obtainMessage(5, false));
            }
            // Frames are requested only when verification succeeded and the user has not paused
            // ADAS.
            if (adasReady && running) {
                if (connector != null && connector.isEnabled()) {
                    connector.setSize(0, 12);
                }
            }
        }

        @Override
        public void onPreExecute() {
            Log.d(TAG, "CheckTask#onPreExecute: ");
            startTime = SystemClock.uptimeMillis();
        }

    }

    @Override
    public void setMuted(boolean isTest) {
        Log.i(TAG, "doTryReset isTest: " + isTest + ", isTryReset: " + tryResetting);
        if (isTest || tryResetting) {
            licenseRequested = tryResetting = false;
            AppHelper.deleteLicense("imei");
            AppHelper.deleteLicense("cipher");
            AppHelper.deleteLicense("imei_sys");
            AppHelper.deleteLicense("cipher_sys");
            if (processor != null) {
                processor.release();
                processor = null;
            }
            if (adas != null) {
                adas.release();
                adas = null;
            }

            // The engine and processor were just released, so a new Adas with the same prepare
            // listener is needed before install() can call setAdasInfo on it.
            Context context = this.context;
            {
                if (adas == null) {
                    adas = new Adas(context);
                    adas.setPrepareListener(prepared -> {
                        if (prepared) {
                            if (processor == null) {
                                processor = new AdasConfigApplier(context);
                                new CheckTask().execute();
                            }
                        } else {
                            sendMessage(obtainMessage(2, adasReady ? 1 : 0, running ? 1 : 0));
                        }
                    });
                }
            }

            install(this.context);
        }
    }
}
