/*
 * Runs as a long-lived Android service that links a DVR device layer, an ADAS engine and a
 * navigation app's broadcasts to the app's activities and to a floating overlay window.
 * initServices and setupProxy install listeners whose callbacks pass each event to the tracked
 * activities and then, when it exists, to the DvrExtender client. UI work goes through
 * messageHandler, whose numbered messages change the window, the activities and the status icon.
 * delayHandler polls every 2500 ms and re-sends the status broadcast when navigation broadcasts
 * have stopped. The float window shows either a live preview sized from the device values or a
 * small status menu, chosen by the is_window and is_window_preview preferences.
 */
package com.zallalor.valbenex.service;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.AdasManager;
import app.dvr.CmdType;
import app.dvr.api.listener.DvrEventListener;
import app.dvr.api.listener.UiDelayHelper;
import app.device.global.core.ProcessUtils;
import app.ui.action.DeviceAddFileAction;
import app.ui.action.DeviceBoundsAction;
import app.ui.action.DeviceChannelAction;
import app.ui.action.DeviceClearAction;
import app.ui.action.DeviceCloseAction;
import app.ui.action.DeviceDeleteFileAction;
import app.ui.action.DeviceDisableAction;
import app.ui.action.DeviceFinishAction;
import app.ui.action.DeviceFlushAction;
import app.ui.action.DeviceFrameAction;
import app.ui.action.DeviceListAction;
import app.ui.action.DeviceLoadAction;
import app.ui.action.DeviceMarkAction;
import app.ui.action.DeviceModeAction;
import app.ui.action.DeviceMuteAction;
import app.ui.action.DeviceNameAction;
import app.ui.action.DeviceOffsetAction;
import app.ui.action.DeviceOpenAction;
import app.ui.action.DevicePathAction;
import app.ui.action.DevicePauseAction;
import app.ui.action.DevicePositionAction;
import app.ui.action.DevicePrepareAction;
import app.ui.action.DeviceRegionAction;
import app.ui.action.DeviceReleaseAction;
import app.ui.action.DeviceRemoveFileAction;
import app.ui.action.DeviceRenameAction;
import app.ui.action.DeviceResolutionAction;
import app.ui.action.DeviceResumeAction;
import app.ui.action.DeviceSaveAction;
import app.ui.action.DeviceSelectAction;
import app.ui.action.DeviceSettingsAction;
import app.ui.action.DeviceSpeedAction;
import app.ui.action.DeviceStartAction;
import app.ui.action.DeviceStatusAction;
import app.ui.action.DeviceStopAction;
import app.ui.action.DeviceTagAction;
import app.ui.action.DeviceWindowAction;
import app.ui.action.DeviceZoomAction;
import app.ui.action.SessionAction;
import app.ui.action.SessionFlagsAction;
import app.ui.action.SessionIndexAction;
import app.ui.action.SessionResultAction;
import app.ui.action.SessionStartAction;
import app.ui.action.SessionToggleAction;
import app.dvr.extender.DvrExtender;
import app.device.util.FileUtils;
import app.dvr.util.ActivityStack;
import app.dvr.util.AppHelper;
import app.dvr.util.PrefStore;
import app.valbenex.upload.TogglePanelListener;
import app.dvr.view.remote.RemoteViewFactory;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.receiver.MainBroadcastReceiver;
import com.zallalor.valbenex.ui.GuideActivity;
import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.valbenex.ui.view.FloatWindow;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coreadas.draw.BaseDraw;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;
import com.zallalor.dvr.service.ProxyService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainService extends ProxyService {
    /**
     * Preview layout shown in the float window. refreshPreviewWindow creates it lazily and
     * stopFloatWindow drops it, so a null value means the next preview refresh inflates and wires
     * it again.
     */
    public View previewView;
    /**
     * The four switches below start from preferences in loadSettingsAndStart. Road and warn are
     * later overwritten from navigation setting results. While any one of them is true,
     * restartIfIdle keeps re-sending the status broadcast.
     */
    public static boolean backgroundDogEnabled = false;
    public static boolean dogEnabled = false;
    public static boolean roadEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean showFps;
    /**
     * The same instance is registered in onCreate with its own action filter and unregistered in
     * onDestroy.
     */
    public MainBroadcastReceiver mainReceiver;
    /**
     * Overlay that draws ADAS results over the preview; setupProxy's onResult feeds it. It exists
     * only while the core is running, ready and has drawing enabled.
     */
    public BaseDraw drawView;
    /**
     * Remote texture inside the preview container, created once per preview and released through
     * releaseDrawViews.
     */
    public TextureView textureView;
    public View dummySurface;
    /**
     * One floating window is reused for both the preview and the status menu; setContent swaps
     * which view it shows.
     */
    public FloatWindow floatWindow;
    public View menuView;
    public SoundPool soundPool;
    /**
     * Second receiver of lifecycle, ADAS and device callbacks. It is null before onCreate and
     * after onDestroy, so every forward checks it first.
     */
    public DvrExtender apiClient;
    /**
     * Wall-clock time of the last broadcast seen by amapReceiver. It starts at 0, so the first
     * restartIfIdle check always finds it stale.
     */
    public static long lastBroadcastTime;
    /**
     * Status icon state written by applyStatusIcon and read by updateStatusIcon.
     */
    public IconState iconState = new IconState();
    /**
     * Maps this service's toString value to the container the draw view was added to, so
     * releaseDrawViews can detach it later. Being static, it outlives any one instance.
     */
    public static HashMap<String, ViewGroup> viewCache = new HashMap<>();
    /**
     * Time of the last start attempt in startServiceIfNeeded; it is the basis of that method's
     * 5000 ms throttle.
     */
    public static long lastStartTime;
    /**
     * Both fields stay at their defaults until SignatureTask finishes.
     */
    public static boolean signatureMismatch = false;
    public static String signatureHash = "";
    public static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        new SimpleDateFormat("yyyyMMddHHmmss");
    }

    /**
     * Registered only for the SEND action. RECV intents that this service sends never reach it, so
     * they do not reset the idle timer.
     */
    public BroadcastReceiver amapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stamped before handling, so restartIfIdle counts the broadcast even if handling it
            // throws.
            lastBroadcastTime = System.currentTimeMillis();
            handleBroadcast(intent);
        }
    };

    /**
     * Resource ids for the status image and label, plus the resolved state. All three start at 0,
     * which updateStatusIcon treats as not yet resolved.
     */
    public class IconState {
        public int iconRes;
        public int labelRes;
        public int statusType;

        public IconState() {
        }
    }

    /**
     * Reads this package's signing signature off the main thread and hex-encodes it into
     * signatureHash. It sets signatureMismatch when the hex differs from the embedded value. If no
     * signature comes back, both fields keep their defaults.
     */
    public class SignatureTask extends AsyncTask<Void, Void, Void> {
        public SignatureTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            Signature signature = FileUtils.getPackageSignature(context, context.getPackageName());
            if (signature != null) {
                String hexSig = ProcessUtils.bytesToHex(signature.toByteArray());
                signatureHash = hexSig;
                signatureMismatch = !"80:6E:E5:C9:85:FE:D5:79:E4:36:88:2B:C3:30:C1:FD".equals(hexSig);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Created while the service is constructed, so it runs on the main looper. Each what code maps
     * to one forwarder and unknown codes are ignored: -1 log and idle, 0 home, 1 guide activity, 2
     * finish all, 3 finish if none shown, 4 reset window prefs, 5 stop window, 6 preview toggle
     * with a Boolean obj, 9 status icon with a DvrStatus obj, 10 hide window, 11 refresh preview.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    MainService.openGuideFromMessage(MainService.this);
                    return;
                case 0:
                    MainService.goHomeFromMessage(MainService.this);
                    return;
                case 1:
                    MainService.openGuideFromMessageAlt(MainService.this);
                    return;
                case 2:
                    MainService.finishActivityFromMessage(MainService.this);
                    return;
                case 3:
                    MainService.exitActivitiesFromMessage(MainService.this);
                    return;
                case 4:
                    MainService.resetWindowFromMessage(MainService.this);
                    return;
                case 5:
                    MainService.stopFloatFromMessage(MainService.this);
                    return;
                case 6:
                    // obj is null when the message was sent empty, as start2 and scheduleRefresh's
                    // callers do. onPreviewToggled then skips the preference write and only
                    // refreshes.
                    MainService.previewToggledFromMessage(MainService.this, (Boolean) msg.obj);
                    return;
                case 7:
                    MainService.settingsClearedFromMessage(MainService.this);
                    return;
                case 8:
                    MainService.settingsChangedFromMessage(MainService.this);
                    return;
                case 9:
                    // obj is null when posted from onCreate or start2. After the icon state
                    // changes, the visible icon is redrawn and the tick hook runs.
                    MainService.applyStatusFromMessage(MainService.this, (DvrStatus) msg.obj);
                    updateStatusIcon();
                    onRefreshTick();
                    return;
                case 10:
                    MainService.hideWindowFromMessage(MainService.this);
                    return;
                case 11:
                    MainService.refreshPreviewFromMessage(MainService.this);
                    return;
                case 12:
                    MainService.timeoutCheckFromMessage(MainService.this);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Self-repeating 2500 ms tick. Each message runs restartIfIdle and posts the next one, so the
     * loop runs until cancelDelayedCheck removes the pending what 0 message.
     */
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MainService.restartIfIdleFromMessage(MainService.this);
            delayHandler.sendEmptyMessageDelayed(0, 2500);
        }
    };

    public MainService() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri broadcastUri;
                if (intent != null && "android.intent.action.PACKAGE_ADDED".equals(intent.getAction()) && (broadcastUri = intent.getData()) != null) {
                    broadcastUri.getSchemeSpecificPart();
                }
            }
        };
        // Built here so that onCreate and onDestroy register and unregister the same receiver.
        this.mainReceiver = new MainBroadcastReceiver();
    }

    /**
     * These static forwarders let the handlers and listeners reach instance methods by passing the
     * service explicitly. Each one only delegates.
     */
    public static void openGuideFromMessage(MainService service) {
        service.logTest();
    }

    public static void goHomeFromMessage(MainService service) {
        service.goHome();
    }

    public static void openGuideFromMessageAlt(MainService service) {
        service.openGuideActivity();
    }

    public static void refreshPreviewFromMessage(MainService service) {
        service.refreshPreviewWindow();
    }

    public static void finishActivityFromMessage(MainService service) {
        service.finishActivity();
    }

    public static void exitActivitiesFromMessage(MainService service) {
        service.finishActivitiesIfNotShown();
    }

    public static void resetWindowFromMessage(MainService service) {
        service.resetWindowFlags();
    }

    public static void stopFloatFromMessage(MainService service) {
        service.stopFloatWindow();
    }

    public static void previewToggledFromMessage(MainService service, Boolean visible) {
        service.onPreviewToggled(visible);
    }

    public static void settingsClearedFromMessage(MainService service) {
        service.onSettingsCleared();
    }

    public static void settingsChangedFromMessage(MainService service) {
        service.onSettingsChanged();
    }

    public static void applyStatusFromMessage(MainService service, DvrStatus status) {
        service.applyStatusIcon(status);
    }

    public static void hideWindowFromMessage(MainService service) {
        service.hideFloatWindow();
    }

    public static void timeoutCheckFromMessage(MainService service) {
        service.onTimeoutCheck();
    }

    /**
     * Exposes the context field used by SignatureTask and the other helpers.
     */
    public static Context contextOf(MainService service) {
        return service.context;
    }

    /**
     * Both delay forwarders pass the delay unchanged to scheduleCheck; start2 uses 3000 ms and
     * release uses 0.
     */
    public static void delayedSendAlt(MainService service, long delayMillis) {
        service.scheduleCheck(delayMillis);
    }

    public static void delayedSendFor(MainService service, long delayMillis) {
        service.scheduleCheck(delayMillis);
    }

    public static void restartIfIdleFromMessage(MainService service) {
        service.restartIfIdle();
    }

    /**
     * Message 4. Turns both window preferences on, then finishes every tracked activity. The
     * finish pass is skipped when the stack is empty.
     */
    public final void resetWindowFlags() {
        PrefStore.config.putBoolean(this, "is_window", true);
        PrefStore.config.putBoolean(this, "is_window_preview", true);
        if (!ActivityStack.getInstance().isEmpty()) {
            ActivityStack.getInstance().runOnAll(activity -> activity.finish());
        }
    }

    /**
     * Message 10, posted 250 ms after scheduleRefresh(true). It acts only while an activity is in
     * front: it releases the preview's texture and draw views and removes the window from the
     * screen. Unlike stopFloatWindow, it keeps floatWindow, menuView and previewView, so a later
     * refresh can show them again.
     */
    public final void hideFloatWindow() {
        if (ActivityStack.getInstance().hasActiveActivity() && this.floatWindow != null) {
            releaseDrawViews();
            this.floatWindow.removeWindow();
        }
    }

    /**
     * Called at the end of onCreate. Restores the four feature switches from preferences, each
     * false when unset, and tries to start the navigation service by its action. It then sends the
     * status broadcast once and starts the delayHandler loop, with the first tick 2500 ms later. A
     * failed service start is only printed, so the broadcast and the loop still run.
     */
    public void loadSettingsAndStart() {
        backgroundDogEnabled = PrefStore.getBoolean(this, "EXTRA_SETTING_RESULT_BACKGROUND_DOG", false);
        dogEnabled = PrefStore.getBoolean(this, "EXTRA_SETTING_RESULT_DOG", false);
        roadEnabled = PrefStore.getBoolean(this, "EXTRA_SETTING_RESULT_ROAD", false);
        warnEnabled = PrefStore.getBoolean(this, "EXTRA_SETTING_RESULT_WARN", false);
        try {
            startService(new Intent("com.autonavi.amapauto.aidl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendStatusBroadcast();
        this.delayHandler.sendEmptyMessageDelayed(0, 2500);
    }

    /**
     * Tells apiClient about the bind and returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (this.apiClient != null) {
            this.apiClient.onBind();
        }
        return null;
    }

    /**
     * The service registers itself with ActivityStack before any listener can reach activities.
     * Then the overlay is attached, mainReceiver is registered, and a status message with no
     * DvrStatus is queued to set the icon. apiClient is created only if absent. The navigation
     * receiver is registered before loadSettingsAndStart sends its first broadcast and starts
     * polling, so any SEND broadcast that follows is caught.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.getInstance().service = this;
        // 1x1 overlay window kept attached while the service runs
        if (this.dummySurface == null) {
            this.dummySurface = new SurfaceView(this);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            // API 26 and later need TYPE_APPLICATION_OVERLAY for this window; older releases use
            // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable, so the 1x1 window never takes key input away from the app beneath it.
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = 0;
            params.y = 0;
            params.width = 1;
            params.height = 1;
            wm.addView(this.dummySurface, params);
        }
        registerReceiver(this.mainReceiver, this.mainReceiver.buildActionFilter());
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(9, null));
        if (this.apiClient == null) {
            this.apiClient = new DvrExtender(this);
            this.apiClient.onCreate();
        }
        // The check runs in the background, so signatureMismatch reads false until it completes.
        new SignatureTask().execute(new Void[0]);
        registerReceiver(this.amapReceiver, new IntentFilter("AUTONAVI_STANDARD_BROADCAST_SEND"));
        loadSettingsAndStart();
    }

    /**
     * Undoes onCreate. It stops navigation reception and the 2500 ms loop first so no new checks
     * start. It then tears down apiClient and the sound pool, unregisters mainReceiver and removes
     * the 1x1 overlay. Last, it clears the ActivityStack back-reference before the superclass
     * runs.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(this.amapReceiver);
        cancelDelayedCheck();
        if (this.apiClient != null) {
            this.apiClient.onDestroy();
            this.apiClient = null;
        }
        releasePlayer();
        unregisterReceiver(this.mainReceiver);
        if (this.dummySurface != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(this.dummySurface);
            this.dummySurface = null;
        }
        ActivityStack.getInstance().service = null;
        super.onDestroy();
    }

    /**
     * Reads the "app" string extra: APP_HOME shows the home screen, APP_ENTER opens the guide
     * activity and APP_EXIT finishes every tracked activity. A null intent, a missing extra or any
     * other value does nothing here. The return value always comes from the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (!(intent == null || (action = intent.getStringExtra("app")) == null)) {
            int command = -1;
            // Each case checks the string's hash first and then confirms with equals, so a
            // different string with the same hash still leaves command at -1.
            switch (action.hashCode()) {
                case 1237199610:
                    if (action.equals("APP_ENTER")) {
                        command = 1;
                    }
                    break;
                case 1979581596:
                    if (action.equals("APP_EXIT")) {
                        command = 2;
                    }
                    break;
                case 1979662429:
                    if (action.equals("APP_HOME")) {
                        command = 0;
                    }
                    break;
            }
            switch (command) {
                case 0:
                    goHome();
                    break;
                case 1:
                    openGuideActivity();
                    break;
                case 2:
                    // Each finish is wrapped, so an exception from one activity is printed instead
                    // of being thrown out of runOnAll.
                    if (!ActivityStack.getInstance().isEmpty()) {
                        ActivityStack.getInstance().runOnAll(activity -> {
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Installs the ADAS core listener. Each callback wraps its arguments in an action run only on
     * MainActivity, then forwards to apiClient if one exists. onResult instead hands the result to
     * the preview's draw view, so results are drawn only while refreshPreviewWindow has created
     * that view.
     */
    @Override
    public void setupProxy() {
        this.coreListener = new AdasCoreListener() {
            @Override
            public void onStart(AdasController controller) {
                ActivityStack.getInstance().runOnActivity(new SessionStartAction(controller), MainActivity.class);
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onStart(controller);
                }
            }

            @Override
            public void onStop(AdasController controller) {
                ActivityStack.getInstance().runOnActivity(new SessionAction(controller), MainActivity.class);
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onStop(controller);
                }
            }

            @Override
            public void onStateChange(AdasController controller, boolean ready, boolean running) {
                ActivityStack.getInstance().runOnActivity(new SessionFlagsAction(controller, ready, running), MainActivity.class);
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onStateChange(controller, ready, running);
                }
            }

            @Override
            public void onAlert(AdasController controller, int alertType) {
                ActivityStack.getInstance().runOnActivity(new SessionIndexAction(controller, alertType), MainActivity.class);
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onAlert(controller, alertType);
                }
            }

            @Override
            public void onResult(AdasController controller, ProcessResult result) {
                ActivityStack.getInstance().runOnActivity(new SessionResultAction(controller, result), MainActivity.class);
                if (MainService.this.drawView != null) {
                    MainService.this.drawView.setDrawResult(result);
                }
            }

            @Override
            public void onMute(AdasController controller, boolean enabled) {
                ActivityStack.getInstance().runOnActivity(new SessionToggleAction(controller, enabled), MainActivity.class);
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onMute(controller, enabled);
                }
            }
        };
    }

    /**
     * Empty body. handleBroadcast calls it after it formats each navigation broadcast.
     */
    public final void logBroadcast() {
    }

    /**
     * Handles the SEND broadcasts that amapReceiver receives, and also copies of the RECV
     * broadcasts this service sends, because each sender passes its own intent here too. Only SEND
     * broadcasts change state. Type 10019, whose extras carry setting results, reconciles the
     * feature switches. Every SEND type is passed to MainActivity's alert display when that
     * activity is tracked. A null action returns at once.
     */
    public final void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            StringBuilder sb = new StringBuilder();
            String header = null;
            // KEY_TYPE defaults to 0 when absent. That matches no branch below but still appears
            // in the header.
            int type = intent.getIntExtra("KEY_TYPE", 0);
            if ("AUTONAVI_STANDARD_BROADCAST_SEND".equals(action)) {
                header = dateFormat.format(new Date()) + " AmapAuto Send >> >> >> >> >> >> >> >> >> " + type;
                if (type == 10019) {
                    if (intent.hasExtra("EXTRA_SETTING_RESULT_BACKGROUND_DOG")) {
                        boolean backgroundDogOn = intent.getBooleanExtra("EXTRA_SETTING_RESULT_BACKGROUND_DOG", false);
                        // A switch is pushed back only when it is on here but reported off. With
                        // backgroundDogEnabled true and the extra false,
                        // sendSettingBroadcast(true) runs. Any other pair sends nothing. The local
                        // switch itself is left unchanged.
                        if (backgroundDogEnabled && !backgroundDogOn) {
                            sendSettingBroadcast(true);
                        }
                    }
                    if (intent.hasExtra("EXTRA_SETTING_RESULT_DOG")) {
                        boolean dogOn = intent.getBooleanExtra("EXTRA_SETTING_RESULT_DOG", false);
                        // Same check for the dog switch. It re-enables the feature with an opera
                        // broadcast whose EXTRA_OPERA becomes 0.
                        if (dogEnabled && !dogOn) {
                            sendOperaBroadcast(TogglePanelListener.OPERA_DOG, true);
                        }
                    }
                    if (intent.hasExtra("EXTRA_SETTING_RESULT_ROAD")) {
                        // Road and warn are not pushed back; they take the reported value, which
                        // the next restartIfIdle check sees. They are not saved to preferences
                        // here.
                        roadEnabled = intent.getBooleanExtra("EXTRA_SETTING_RESULT_ROAD", false);
                    }
                    if (intent.hasExtra("EXTRA_SETTING_RESULT_WARN")) {
                        warnEnabled = intent.getBooleanExtra("EXTRA_SETTING_RESULT_WARN", false);
                    }
                }
                // findActivity gives null when MainActivity is not tracked, so alerts are dropped
                // while it is closed.
                MainActivity activity = (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
                if (activity != null) {
                    activity.showEdogAlert(type, intent);
                }
            } else if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(action)) {
                header = dateFormat.format(new Date()) + " AmapAuto Recv << << << << << << << << << " + type;
            }
            // header stays null for any other action, so nothing is formatted for those.
            if (header != null) {
                sb.append("================================================================\n");
                sb.append(header + "\n");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Every extra except KEY_TYPE, which is already in the header, is appended as
                    // key: value.
                    for (String key : extras.keySet()) {
                        if (!"KEY_TYPE".equals(key)) {
                            sb.append(key).append(": ").append(extras.get(key)).append("\n");
                        }
                    }
                }
                sb.append("\n").toString();
                logBroadcast();
            }
        }
    }

    /**
     * Installs the DVR device listener. Most callbacks wrap their arguments in a Device*Action run
     * on every tracked activity, then forward to apiClient when present. setDescriptor, enable,
     * unmute, reset and attachDescriptor go only to apiClient. start2 and release also drive the
     * connection check, the preview toggle and the ADAS core. updateStatus also posts the status
     * to messageHandler for the icon.
     */
    @Override
    public void initServices() {
        this.proxyConfig = new DvrEventListener() {
            @Override
            public void start2(AdasManager manager) {
                // The device went away: a connection check is scheduled 3000 ms later, and the
                // ADAS engine lets go of it. release (connected) cancels pending checks.
                MainService.delayedSendAlt(MainService.this, 3000L);
                ActivityStack.getInstance().runOnAll(new DeviceStartAction(manager));
                // Empty message 6 carries no Boolean, so the preview refreshes without changing
                // is_window_preview. The following status message likewise carries no DvrStatus.
                MainService.this.messageHandler.sendEmptyMessage(6);
                MainService.this.messageHandler.sendMessage(MainService.this.messageHandler.obtainMessage(9, null));
                // The core is told which device let go, by its position turned into a string.
                ProxyService.getCore().onDeviceReleased(String.valueOf(manager.getPosition()));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.start2(manager);
                }
            }

            @Override
            public void setDescriptor(AdasManager manager, ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setDescriptor(manager, file, memSize, width, height, format, degree);
                }
            }

            @Override
            public void close(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceCloseAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.close(manager);
                }
            }

            @Override
            public void enable(AdasManager manager) {
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.enable(manager);
                }
            }

            @Override
            public void release(AdasManager manager) {
                MainService.delayedSendFor(MainService.this, 0L);
                ActivityStack.getInstance().runOnAll(new DeviceReleaseAction(manager));
                // The device is connected: the preview toggle follows 500 ms later and the ADAS
                // engine is joined to the device.
                MainService.this.messageHandler.sendEmptyMessageDelayed(6, 500);
                ProxyService.getCore().onDeviceStarted();
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.release(manager);
                }
            }

            @Override
            public void tag(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceTagAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.tag(manager, message);
                }
            }

            @Override
            public void load(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceLoadAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.load(manager, message);
                }
            }

            @Override
            public void save(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceSaveAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.save(manager, message);
                }
            }

            @Override
            public void prepare(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DevicePrepareAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.prepare(manager);
                }
            }

            @Override
            public void finish2(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceFinishAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.finish2(manager);
                }
            }

            @Override
            public void unmute(AdasManager manager) {
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.unmute(manager);
                }
            }

            @Override
            public void resume(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceResumeAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.resume(manager);
                }
            }

            @Override
            public void reset(AdasManager manager) {
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.reset(manager);
                }
            }

            @Override
            public void flush(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceFlushAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.flush(manager);
                }
            }

            @Override
            public void stop(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceStopAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.stop(manager);
                }
            }

            @Override
            public void pause(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DevicePauseAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.pause(manager);
                }
            }

            @Override
            public void setResolution(AdasManager manager, int width, int height) {
                ActivityStack.getInstance().runOnAll(new DeviceResolutionAction(manager, width, height));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setResolution(manager, width, height);
                }
            }

            @Override
            public void notifyName(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceNameAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.notifyName(manager, message);
                }
            }

            @Override
            public void rename(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceRenameAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.rename(manager, message);
                }
            }

            @Override
            public void mute(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceMuteAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.mute(manager);
                }
            }

            @Override
            public void disable(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceDisableAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.disable(manager);
                }
            }

            @Override
            public void clear2(AdasManager manager) {
                ActivityStack.getInstance().runOnAll(new DeviceClearAction(manager));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.clear2(manager);
                }
            }

            @Override
            public void open(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceOpenAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.open(manager, message);
                }
            }

            @Override
            public void mark(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DeviceMarkAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.mark(manager, message);
                }
            }

            @Override
            public void setPath(AdasManager manager, String message) {
                ActivityStack.getInstance().runOnAll(new DevicePathAction(manager, message));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setPath(manager, message);
                }
            }

            @Override
            public void addFile(AdasManager manager, String filename) {
                ActivityStack.getInstance().runOnAll(new DeviceAddFileAction(manager, filename));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.addFile(manager, filename);
                }
            }

            @Override
            public void setSpeed(AdasManager manager, int speed) {
                ActivityStack.getInstance().runOnAll(new DeviceSpeedAction(manager, speed));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setSpeed(manager, speed);
                }
            }

            @Override
            public void removeFile(AdasManager manager, String filename) {
                ActivityStack.getInstance().runOnAll(new DeviceRemoveFileAction(manager, filename));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.removeFile(manager, filename);
                }
            }

            @Override
            public void setOffset(AdasManager manager, int seconds, int bytes) {
                ActivityStack.getInstance().runOnAll(new DeviceOffsetAction(manager, seconds, bytes));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setOffset(manager, seconds, bytes);
                }
            }

            @Override
            public void setRegion(AdasManager manager, int width, int height) {
                ActivityStack.getInstance().runOnAll(new DeviceRegionAction(manager, width, height));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setRegion(manager, width, height);
                }
            }

            @Override
            public void setBounds(AdasManager manager, int written, int total) {
                ActivityStack.getInstance().runOnAll(new DeviceBoundsAction(manager, written, total));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setBounds(manager, written, total);
                }
            }

            @Override
            public void setPosition(AdasManager manager, int left, int top) {
                ActivityStack.getInstance().runOnAll(new DevicePositionAction(manager, left, top));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setPosition(manager, left, top);
                }
            }

            @Override
            public void setMode(AdasManager manager, int mode) {
                ActivityStack.getInstance().runOnAll(new DeviceModeAction(manager, mode));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setMode(manager, mode);
                }
            }

            @Override
            public void attachDescriptor(AdasManager manager, ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.attachDescriptor(manager, file, memSize, width, height, format, degree);
                }
            }

            @Override
            public void deleteFile(AdasManager manager, String filename) {
                ActivityStack.getInstance().runOnAll(new DeviceDeleteFileAction(manager, filename));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.deleteFile(manager, filename);
                }
            }

            @Override
            public void applySettings(AdasManager manager, DvrSettings data) {
                ActivityStack.getInstance().runOnAll(new DeviceSettingsAction(manager, data));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.applySettings(manager, data);
                }
            }

            @Override
            public void updateStatus(AdasManager manager, DvrStatus status) {
                ActivityStack.getInstance().runOnAll(new DeviceStatusAction(manager, status));
                // The same DvrStatus goes to messageHandler, so the icon is updated on the main
                // looper after the activities have been told.
                MainService.this.messageHandler.sendMessage(MainService.this.messageHandler.obtainMessage(9, status));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.updateStatus(manager, status);
                }
            }

            @Override
            public void setChannel(AdasManager manager, int channel) {
                ActivityStack.getInstance().runOnAll(new DeviceChannelAction(manager, channel));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setChannel(manager, channel);
                }
            }

            @Override
            public void showMediaList(AdasManager manager, int index, List<MediaItem> data) {
                ActivityStack.getInstance().runOnAll(new DeviceListAction(manager, index, data));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.showMediaList(manager, index, data);
                }
            }

            @Override
            public void onReview(AdasManager manager, int position, long time, ReviewItem item) {
                // Reviews go to each activity's own onReview instead of through an action object.
                ActivityStack.getInstance().runOnAll(activity -> activity.onReview(manager, position, time, item));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.onReview(manager, position, time, item);
                }
            }

            @Override
            public void selectFile(AdasManager manager, int error, String path) {
                ActivityStack.getInstance().runOnAll(new DeviceSelectAction(manager, error, path));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.selectFile(manager, error, path);
                }
            }

            @Override
            public void zoom(AdasManager manager, float x, float y, float z) {
                ActivityStack.getInstance().runOnAll(new DeviceZoomAction(manager, x, y, z));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.zoom(manager, x, y, z);
                }
            }

            @Override
            public void setWindow(AdasManager manager, CmdType command) {
                ActivityStack.getInstance().runOnAll(new DeviceWindowAction(manager, command));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.setWindow(manager, command);
                }
            }

            @Override
            public void sendFrame(AdasManager manager, CmdType command, byte[] data) {
                ActivityStack.getInstance().runOnAll(new DeviceFrameAction(manager, command, data));
                if (MainService.this.apiClient != null) {
                    MainService.this.apiClient.sendFrame(manager, command, data);
                }
            }
        };
    }

    /**
     * Passes the close reason to every tracked activity.
     */
    @Override
    public void onSystemDialogClosed(String reason) {
        ActivityStack.getInstance().runOnAll(activity -> activity.onSystemDialogClosed(reason));
    }

    public void onSurfaceReady() {
    }

    /**
     * Reached through message 12. Its body is empty, so that message has no visible effect.
     */
    public final void onTimeoutCheck() {
    }

    /**
     * Reached through message 7; empty body.
     */
    public final void onSettingsCleared() {
    }

    /**
     * Reached through message 8; empty body.
     */
    public final void onSettingsChanged() {
    }

    /**
     * Starts the service from any context, at most once per 5000 ms. Math.abs means a clock moved
     * backwards still lets a start through once the gap exceeds 5000 ms. lastStartTime starts at
     * 0, so the first call always passes. If ProxyService.running is still false after the
     * explicit start returns, a retry is posted to the main thread 5000 ms later.
     */
    public static void startServiceIfNeeded(Context context) {
        if (!ProxyService.running) {
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastStartTime) > 5000) {
                lastStartTime = now;
                // running is read again after the throttle, and once more after startService, so a
                // start that has already taken effect skips the retry.
                if (!ProxyService.running) {
                    context.startService(new Intent(context, MainService.class));
                    if (!ProxyService.running) {
                        UiDelayHelper.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry builds an implicit intent whose action is the class
                                // name. When exactly one service answers to it, the intent is made
                                // explicit with that service's component. Zero or several matches
                                // start the implicit intent as it is.
                                if (!ProxyService.running) {
                                    Intent serviceIntent = new Intent(MainService.class.getName());
                                    List<ResolveInfo> apps = context.getPackageManager().queryIntentServices(serviceIntent, 0);
                                    if (apps != null && apps.size() == 1) {
                                        ResolveInfo serviceInfo = apps.get(0);
                                        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
                                        serviceIntent = new Intent(serviceIntent);
                                        serviceIntent.setComponent(component);
                                    }
                                    context.startService(serviceIntent);
                                }
                            }
                        }, 5000);
                    }
                }
            }
        }
    }

    /**
     * Maps the state from DvrStatus.resolveStatus to an icon and label pair and records the state.
     * States 4 and 5 share one drawable and differ only by label. Any value outside 0 to 7 leaves
     * all three fields as they were, so the last icon stays on screen.
     */
    public final void applyStatusIcon(DvrStatus status) {
        int state = DvrStatus.resolveStatus(status);
        switch (state) {
            case 0:
                this.iconState.iconRes = R.drawable.status_disconnect;
                this.iconState.labelRes = R.string.status_disconnect;
                this.iconState.statusType = state;
                return;
            case 1:
                this.iconState.iconRes = R.drawable.status_record_off;
                this.iconState.labelRes = R.string.status_record_off;
                this.iconState.statusType = state;
                return;
            case 2:
                this.iconState.iconRes = R.drawable.status_record_on;
                this.iconState.labelRes = R.string.status_record_on;
                this.iconState.statusType = state;
                return;
            case 3:
                this.iconState.iconRes = R.drawable.status_sos;
                this.iconState.labelRes = R.string.status_sos;
                this.iconState.statusType = state;
                return;
            case 4:
                this.iconState.iconRes = R.drawable.status_tf_error;
                this.iconState.labelRes = R.string.status_tf_full;
                this.iconState.statusType = state;
                return;
            case 5:
                this.iconState.iconRes = R.drawable.status_tf_error;
                this.iconState.labelRes = R.string.status_tf_error;
                this.iconState.statusType = state;
                return;
            case 6:
                this.iconState.iconRes = R.drawable.status_tf_gone;
                this.iconState.labelRes = R.string.status_tf_gone;
                this.iconState.statusType = state;
                return;
            case 7:
                this.iconState.iconRes = R.drawable.status_playback;
                this.iconState.labelRes = R.string.status_playback;
                this.iconState.statusType = state;
                return;
            default:
                return;
        }
    }

    /**
     * Releases the sound pool once. The finally block nulls the field even if release throws, so a
     * second call does nothing.
     */
    public void releasePlayer() {
        if (this.soundPool != null) {
            try {
                this.soundPool.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.soundPool = null;
            }
        }
    }

    /**
     * Removing the pending what 0 message ends the delayHandler loop, because each tick schedules
     * the next.
     */
    public void cancelDelayedCheck() {
        this.delayHandler.removeMessages(0);
    }

    /**
     * Message 6. A Boolean stores the wanted preview mode, but only while no activity is in front
     * and is_window is true; null just refreshes. For example, tapping the status menu sends true,
     * so is_window_preview becomes true and the refresh shows the preview. The change button sends
     * false and brings back the menu.
     */
    public final void onPreviewToggled(Boolean visible) {
        if (visible != null && !ActivityStack.getInstance().hasActiveActivity() && PrefStore.getBoolean(this, "is_window", false)) {
            PrefStore.config.putBoolean(this, "is_window_preview", visible);
        }
        refreshPreviewWindow();
    }

    /**
     * Launches an activity through a PendingIntent sent from this service. If that PendingIntent
     * was cancelled, it falls back to a direct startActivity. An AndroidRuntimeException from the
     * fallback is printed, so callers never see a failed launch.
     */
    public final void startIntentSafely(Intent intent) {
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            try {
                startActivity(intent);
            } catch (AndroidRuntimeException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Message 5, sent by the close buttons. With both preferences deleted, refreshPreviewWindow
     * reads them as false, so no window returns until is_window is set again. The window and both
     * inflated views are destroyed, so the next show rebuilds them.
     */
    public final void stopFloatWindow() {
        PrefStore.remove(this, "is_window_preview");
        PrefStore.remove(this, "is_window");
        if (this.floatWindow != null) {
            releaseDrawViews();
            this.floatWindow.destroy();
            this.floatWindow = null;
            this.menuView = null;
            this.previewView = null;
        }
    }

    /**
     * Creates the float window once and routes clicks by the id of the shown content view. The
     * preview opens the guide activity through message 1. The status menu asks for the preview
     * through message 6 with true.
     */
    public final void ensureFloatWindow() {
        if (this.floatWindow == null) {
            this.floatWindow = new FloatWindow(this);
            this.floatWindow.setOnWindowClickListener(view -> {
                switch (view.getId()) {
                    case R.id.window_preview:
                        messageHandler.sendEmptyMessage(1);
                        return;
                    case R.id.window_status:
                        messageHandler.sendMessage(messageHandler.obtainMessage(6, true));
                        return;
                    default:
                        return;
                }
            });
        }
    }

    /**
     * Detaches the preview's remote texture view and the ADAS draw view. The draw view is removed
     * from the container saved in viewCache under this service's toString key. The whole static
     * cache is then cleared, whatever entries it held.
     */
    public final void releaseDrawViews() {
        if (this.textureView != null) {
            RemoteViewFactory.releaseView(this);
            this.textureView = null;
        }
        if (this.drawView != null) {
            this.drawView.release();
            String key = toString();
            ViewGroup vg = viewCache.remove(key);
            if (vg != null) {
                vg.removeView(this.drawView);
            }
            this.drawView = null;
        }
        viewCache.clear();
    }

    /**
     * Posts the window follow-up after a state change. With close true, any pending
     * finish-if-hidden (3) and preview refresh (11) are dropped, and the window is hidden 250 ms
     * later (10). With close false, activities not in front are finished after 60 s, any pending
     * hide is dropped, and the preview refreshes in 250 ms. Both paths drop a pending preview
     * toggle (6).
     */
    public void scheduleRefresh(boolean close) {
        if (close) {
            this.messageHandler.removeMessages(3);
            this.messageHandler.removeMessages(11);
            this.messageHandler.sendEmptyMessageDelayed(10, 250);
        } else {
            this.messageHandler.sendEmptyMessageDelayed(3, 60 * 1000);
            this.messageHandler.removeMessages(10);
            this.messageHandler.sendEmptyMessageDelayed(11, 250);
        }
        this.messageHandler.removeMessages(6);
    }

    /**
     * Shows the small status menu. The float window and menu view are created if needed, with the
     * same click routing as ensureFloatWindow, then shown at 100 x 100, 25% alpha and not
     * scalable. Draw views are released because the menu has no preview to draw on, and the icon
     * is refreshed from iconState.
     */
    public final void showMenuWindow() {
        if (this.floatWindow == null) {
            this.floatWindow = new FloatWindow(this);
            this.floatWindow.setOnWindowClickListener(view -> {
                switch (view.getId()) {
                    case R.id.window_preview:
                        messageHandler.sendEmptyMessage(1);
                        return;
                    case R.id.window_status:
                        messageHandler.sendMessage(messageHandler.obtainMessage(6, true));
                        return;
                    default:
                        return;
                }
            });
        }
        if (this.menuView == null) {
            this.menuView = LayoutInflater.from(this).inflate(R.layout.window_status, (ViewGroup) null);
            this.menuView.setId(R.id.window_status);
            // Closing the menu sends message 5, which removes the window preferences and destroys
            // the window.
            this.menuView.findViewById(R.id.close_iv).setOnClickListener(v -> messageHandler.sendEmptyMessage(5));
        }
        this.floatWindow.setContent(this.menuView).setAlphaValue(0.25f).setSize(100, 100).setSnapRatio(0.5f).setScalable(false).show();
        releaseDrawViews();
        updateStatusIcon();
    }

    /**
     * Message -1. Logs a debug line and tells apiClient the service is idle.
     */
    public final void logTest() {
        Log.d("app", "test");
        if (this.apiClient != null) {
            this.apiClient.onIdle();
        }
    }

    public final void onRefreshTick() {
    }

    /**
     * Applies iconState to the menu's status image. It does nothing unless both the float window
     * and the menu view exist. fadeOut(5) runs after every update, whatever the icon.
     */
    public final void updateStatusIcon() {
        if (this.floatWindow != null && this.menuView != null) {
            ImageView statusView = (ImageView) this.menuView.findViewById(R.id.status_iv);
            // A zero icon or label means no status has been resolved yet, so the status image
            // is hidden.
            if (this.iconState.labelRes == 0 || this.iconState.iconRes == 0) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(this.iconState.iconRes);
            }
            this.floatWindow.fadeOut(5);
        }
    }

    /**
     * Sends a system-wide RECV-action broadcast of type 12007 and passes the same intent to
     * handleBroadcast. As a RECV intent it is not caught by amapReceiver, so lastBroadcastTime is
     * unchanged.
     */
    public void sendStatusBroadcast() {
        Intent intent = new Intent();
        intent.setAction("AUTONAVI_STANDARD_BROADCAST_RECV");
        intent.putExtra("KEY_TYPE", 12007);
        intent.putExtra("EXTRA_SETTING_TYPE", 1);
        sendBroadcast(intent);
        handleBroadcast(intent);
    }

    // Re-requests the navigation settings when no broadcast arrived for a while
    public final void restartIfIdle() {
        // Example: the last broadcast was at t and dogEnabled is true. A tick at t+10000 finds
        // elapsed exactly 10000 and does nothing; the next tick, about 2500 ms later, restarts.
        // With all four switches off, nothing is ever restarted.
        long elapsed = System.currentTimeMillis() - lastBroadcastTime;
        if ((backgroundDogEnabled || dogEnabled || roadEnabled || warnEnabled) && elapsed > 10000L) {
            try {
                startService(new Intent("com.autonavi.amapauto.aidl"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendStatusBroadcast();
        }
    }

    /**
     * Message 3, scheduled 60 s ahead by scheduleRefresh(false). It finishes activities only when
     * some are tracked but none is in front.
     */
    public final void finishActivitiesIfNotShown() {
        if (!ActivityStack.getInstance().isEmpty() && !ActivityStack.getInstance().hasActiveActivity()) {
            ActivityStack.getInstance().runOnAll(activity -> {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Decides what the float window shows, but only while no activity is in front and is_window is
     * true. With is_window_preview true and the delegate enabled and recording, it shows the live
     * preview. If either delegate check fails, or is_window_preview is false, it shows the status
     * menu. A zero width or height leaves the window as it is.
     */
    public final void refreshPreviewWindow() {
        if (!ActivityStack.getInstance().hasActiveActivity()) {
            int margin = 0;
            if (PrefStore.getBoolean(this, "is_window", false)) {
                if (PrefStore.getBoolean(this, "is_window_preview", false)) {
                    if (ProxyService.getDelegate().isEnabled() && ProxyService.getDelegate().isRecording()) {
                        // getTotalTime and getMode are used as the preview's width and height.
                        int width = ProxyService.getDelegate().getTotalTime();
                        int height = ProxyService.getDelegate().getMode();
                        if (width != 0 && height != 0) {
                            ensureFloatWindow();
                            if (this.previewView == null) {
                                this.previewView = LayoutInflater.from(this).inflate(R.layout.window_preview, (ViewGroup) null);
                                this.previewView.setId(R.id.window_preview);
                                this.previewView.findViewById(R.id.close_iv).setOnClickListener(v -> messageHandler.sendEmptyMessage(5));
                                this.previewView.findViewById(R.id.change_iv).setOnClickListener(v -> messageHandler.sendMessage(messageHandler.obtainMessage(6, false)));
                            }
                            // Large sources are scaled down more and trimmed first. For 1280 x 720
                            // the product is 921600, so the window is (1280-256)/4 by (720-256)/4,
                            // that is 256 x 116. For 640 x 480 the product is 307200, so it is
                            // 640/3 by 480/3, that is 213 x 160.
                            int divisor = 3;
                            if (width * height >= 921600) {
                                divisor = 4;
                                margin = 256;
                            }
                            this.floatWindow.setContent(this.previewView).setAlphaValue(1.0f).setSize((width - margin) / divisor, (height - margin) / divisor).setSnapRatio(0.1f).setScalable(true).show();
                            View preview = this.previewView;
                            if (preview != null) {
                                FrameLayout container = (FrameLayout) preview.findViewById(R.id.preview_layout);
                                // The remote texture is created once and then reused on every
                                // refresh until releaseDrawViews clears it.
                                if (this.textureView == null) {
                                    this.textureView = RemoteViewFactory.create(this, container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                }
                                String key = toString();
                                // The draw overlay follows the core. It is added when the core is
                                // running, ready and drawing is enabled, and removed on the first
                                // refresh after any of those turns false. Its container goes into
                                // viewCache so releaseDrawViews can detach it.
                                if (ProxyService.getCore().isRunning() && ProxyService.getCore().isReady() && ProxyService.getCore().isDrawEnabled()) {
                                    if (this.drawView == null) {
                                        this.drawView = AppHelper.createDraw(this, true);
                                        // createDraw may return null. Then nothing is cached and
                                        // the next refresh tries again.
                                        if (this.drawView != null) {
                                            viewCache.put(key, container);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                                            this.drawView.setLayoutParams(params);
                                            container.addView(this.drawView);
                                        }
                                    }
                                } else if (this.drawView != null) {
                                    viewCache.remove(key);
                                    this.drawView.release();
                                    container.removeView(this.drawView);
                                    this.drawView = null;
                                }
                            }
                        }
                    } else {
                        showMenuWindow();
                    }
                } else {
                    showMenuWindow();
                }
            }
        }
    }

    /**
     * Message 1 and APP_ENTER. Launches the guide activity as a launcher entry in a new task, but
     * only when no activity is tracked or none is in front, so an activity already on screen is
     * not relaunched.
     */
    public final void openGuideActivity() {
        if (ActivityStack.getInstance().isEmpty() || !ActivityStack.getInstance().hasActiveActivity()) {
            ComponentName name = new ComponentName(getPackageName(), GuideActivity.class.getName());
            startIntentSafely(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
                    .setComponent(name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        }
    }

    /**
     * Message 2. Finishes every tracked activity whether or not it is in front, printing any
     * exception from one finish.
     */
    public final void finishActivity() {
        if (!ActivityStack.getInstance().isEmpty()) {
            ActivityStack.getInstance().runOnAll(activity -> {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Message 0 and APP_HOME. NEW_TASK is needed because the launch comes from a service, not an
     * activity.
     */
    public final void goHome() {
        startIntentSafely(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A delay of zero or less sends the message at once.
     */
    public void sendDelayedMessage(int messageId, long delay) {
        if (delay > 0) {
            this.messageHandler.sendEmptyMessageDelayed(messageId, delay);
        } else {
            this.messageHandler.sendEmptyMessage(messageId);
        }
    }

    /**
     * Sends type 10064 for the given operation id. EXTRA_OPERA is inverted: enabled true sends 0,
     * false sends 1. The intent also goes through handleBroadcast, then MainActivity, if tracked,
     * refreshes its display.
     */
    public void sendOperaBroadcast(int operaId, boolean enabled) {
        Intent intent = new Intent();
        intent.setAction("AUTONAVI_STANDARD_BROADCAST_RECV");
        intent.putExtra("KEY_TYPE", 10064);
        intent.putExtra("EXTRA_TYPE", operaId);
        intent.putExtra("EXTRA_OPERA", !enabled ? 1 : 0);
        sendBroadcast(intent);
        handleBroadcast(intent);
        MainActivity activity = (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
        if (activity != null) {
            activity.updateEdog();
        }
    }

    /**
     * Sends type 12006 with the given result flag, passes it through handleBroadcast, and lets a
     * tracked MainActivity refresh its display.
     */
    public void sendSettingBroadcast(boolean successful) {
        Intent intent = new Intent("AUTONAVI_STANDARD_BROADCAST_RECV");
        intent.putExtra("KEY_TYPE", 12006);
        intent.putExtra("EXTRA_SETTING_TYPE", 1);
        intent.putExtra("EXTRA_SETTING_RESULT", successful);
        sendBroadcast(intent);
        handleBroadcast(intent);
        MainActivity activity = (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
        if (activity != null) {
            activity.updateEdog();
        }
    }
}
