package com.zallalor.dvr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import app.adas.AdasController;
import app.adas.ext.AdasService;
import app.adas.listener.AdasCoreListener;
import app.device.global.core.ProcessUtils;
import app.dvr.client.AdasProxyService;
import app.dvr.util.AppHelper;

import com.zallalor.binddvr.IAdasService;
import com.zallalor.binddvr.IAdasServiceCallback;
import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.dvr.R$raw;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdasServiceTest {
    private Application app;
    private com.zallalor.dvr.service.AdasService service;
    private IAdasService binder;
    private final List<String> events = new ArrayList<>();

    private final IAdasServiceCallback.Stub callback = new IAdasServiceCallback.Stub() {
        public void onConnected(int id) { events.add("connected"); }
        public void onDisconnected(int id) { events.add("disconnected"); }
        public void onWarningStateChanged(boolean ready, boolean running) { events.add("state " + ready + " " + running); }
        public void onOpenStateChanged(boolean open) { events.add("reset " + open); }
        public void onWarning(int what) { events.add("warning " + what); }
        public void onProcessResult(ProcessResult result) { events.add("result"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProcessUtils.setApplication(app);
        // AsyncTasks run on the thread that starts them (their results still come through the main looper)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(com.zallalor.dvr.service.AdasService.class).create().get();
        // the intent AdasProxyService binds with; the service gives its binder to nothing else
        Intent intent = new Intent(IAdasService.class.getName()).setPackage(app.getPackageName())
                .putExtra("service_package_name", app.getPackageName());
        assertNull(service.onBind(new Intent(IAdasService.class.getName()).setPackage(app.getPackageName())));
        IBinder b = service.onBind(intent);
        // a proxy, so every call goes through parcels as it does from the main process
        binder = new IAdasService.Stub.Proxy(b);
        binder.connect(0, callback);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    private AdasService engine() {
        return (AdasService) service.adasCore;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // An id registered earlier: the engine gets installed with it, prepares, and starts checking it.
    private void installWithStoredId() throws Exception {
        AppHelper.writeLicense("imei", "0123456789abcdef");
        engine().install(app);
        for (int i = 0; i < 100 && engine().processor == null; i++) Thread.sleep(20);
        assertNotNull(engine().processor);
        Thread.sleep(200); // CheckTask has taken its start time
    }

    private final List<String> clientEvents = new ArrayList<>();

    // The main process's client, bound to the service as ProxyService's start binds it.
    private AdasProxyService bindClient() {
        Intent intent = new Intent(IAdasService.class.getName()).setPackage(app.getPackageName())
                .putExtra("service_package_name", app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, com.zallalor.dvr.service.AdasService.class), service.onBind(intent));
        AdasProxyService client = (AdasProxyService) AdasProxyService.create(app, app.getPackageName(), new AdasCoreListener() {
            public void onStart(AdasController c) { }
            public void onAlert(AdasController c, int alertType) { clientEvents.add("alert " + alertType); }
            public void onResult(AdasController c, ProcessResult processResult) { }
            public void onMute(AdasController c, boolean muted) { }
            public void onStateChange(AdasController c, boolean ready, boolean running) { clientEvents.add("state " + ready + " " + running); }
            public void onStop(AdasController c) { }
        });
        idle();
        return client;
    }

    @Test
    public void drawSwitchOfTheClientSwitchesTheEngine() throws Exception {
        AdasProxyService client = bindClient();
        assertTrue(client.isDrawEnabled());
        client.setDrawEnabled(false);
        idle();
        assertFalse(engine().running);
        assertFalse(client.isDrawEnabled());
        // the screens redraw from the engine's answer: not ready (no licence), not running
        assertEquals("state false false", clientEvents.get(clientEvents.size() - 1));
        client.stop();
    }

    @Test
    public void licenceRequestIsRefusedAndAdasStaysNotReady() throws Exception {
        engine().install(app);
        idle();
        assertNull(AppHelper.readLicense("imei"));
        assertFalse(binder.isReady());
        assertFalse(engine().adasReady);
        // no id, so nothing was checked and no reset is offered
        assertFalse(binder.isDisplayEnabled());
        assertFalse(events.contains("reset false"));
    }

    @Test
    public void storedIdNeverVerifiesAndTheResetPromptFollows() throws Exception {
        installWithStoredId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        for (int i = 0; i < 100 && !events.contains("reset false"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(events.toString(), events.contains("state false true"));
        assertTrue(events.toString(), events.contains("reset false"));
        assertFalse(binder.isReady());
        // the user confirms the prompt (MainActivity.tryResetAdas): the stored id is deleted and a new one requested
        binder.setDisplayEnabled(false);
        idle();
        assertNull(AppHelper.readLicense("imei"));
        assertFalse(binder.isReady());
    }

    @Test
    public void adasConfigSetThroughTheBinderComesBack() throws Exception {
        installWithStoredId();
        AdasConfig config = binder.getAdasConfig();
        assertEquals(320f, config.getPosX(), 0f);
        config.setPosX(300f);
        config.setPosY(170f);
        config.setFcwSensitivity(2);
        config.setLdwMinVelocity(40);
        config.setStopgoEnable(1);
        binder.setAdasConfig(config);
        AdasConfig back = binder.getAdasConfig();
        assertEquals(300f, back.getPosX(), 0f);
        assertEquals(170f, back.getPosY(), 0f);
        assertEquals(2, back.getFcwSensitivity());
        assertEquals(40, back.getLdwMinVelocity());
        assertEquals(1, back.getStopgoEnable());
    }

    @Test
    public void warningOfEachSoundModeReachesItsOutput() throws Exception {
        // the main process's client, bound as ProxyService binds it, picks the sound mode
        AdasProxyService client = bindClient();
        int[][] modeAndWarning = {{1, 1}, {2, 2}, {3, 3}, {4, 1}};
        for (int[] mw : modeAndWarning) {
            client.setSoundMode(mw[0]);
            idle();
            engine().obtainMessage(3, mw[1], 0).sendToTarget();
            idle();
            if (mw[0] == 1) {
                assertTrue(shadowOf(service.soundPool).wasResourcePlayed(R$raw.warning_lane));
            } else if (mw[0] == 2) {
                assertTrue(shadowOf(service.soundPool).wasResourcePlayed(R$raw.warning_car));
            }
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent tts = sent.get(sent.size() - 2);
        assertEquals("com.nwd.ACTION_SPEAK_TTS", tts.getAction());
        assertEquals("前车起步", tts.getStringExtra("extra_tts_text"));
        Intent navi = sent.get(sent.size() - 1);
        assertEquals("AUTONAVI_STANDARD_BROADCAST_RECV", navi.getAction());
        assertEquals(10078, navi.getIntExtra("KEY_TYPE", 0));
        assertEquals("车道偏离", navi.getStringExtra("EXTRA_PLAY_SOUND_TEXT"));
        // every warning also reaches the main process's listener
        assertEquals(java.util.Arrays.asList("alert 1", "alert 2", "alert 3", "alert 1"), clientEvents);
        assertEquals(4, client.getInt("get_sound_by_proxy"));
        client.stop();
    }
}
