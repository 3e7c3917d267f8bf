package com.zallalor.valbenex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.dvr.util.PrefStore;

import com.zallalor.coredvr.DvrStatus;
import com.zallalor.dvr.service.ProxyService;
import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.ui.GuideActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainBroadcastReceiverTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    static DvrStatus status() {
        return ProxyService.getDelegate().getStatus();
    }

    void send(String action, Intent extras) {
        Intent intent = extras != null ? extras : new Intent();
        host.app.sendBroadcast(intent.setAction("com.zallalor.valbenex.action." + action));
    }

    // The device actions each reach the DVR: recording, SOS, snapshot, audio, GPS, captures, format.
    @Test
    public void deviceActionsReachTheDvr() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        File out = tmp.newFolder("out");
        send("STOP_RECORD", null);
        assertTrue(host.await(() -> !status().isRecording()));
        send("START_RECORD", null);
        assertTrue(host.await(() -> status().isRecording() && !status().isSosRecording()));
        send("SOS_RECORD", null);
        assertTrue(host.await(() -> status().isSosRecording()));
        send("AUDIO_OFF", null);
        assertTrue(host.await(() -> !status().isAudioEnable()));
        send("AUDIO_ON", null);
        assertTrue(host.await(() -> status().isAudioEnable()));
        send("GPS_ON", null);
        assertTrue(host.await(() -> status().isGpsEnable()));
        send("GPS_OFF", null);
        assertTrue(host.await(() -> !status().isGpsEnable()));
        send("SNAPSHOT", null);
        assertTrue(host.await(() -> host.card.list((dir, name) -> name.endsWith(".jpg")).length == 1));
        send("CAPTURE_MJPEG", new Intent().putExtra("path", out.getPath()));
        send("CAPTURE_VIDEO", new Intent().putExtra("path", out.getPath()).putExtra("sec", 5));
        assertTrue(host.await(() -> out.list((dir, name) -> name.endsWith(".jpg")).length == 1
                && out.list((dir, name) -> name.endsWith(".mp4")).length == 1));
        send("REVIEW_HISTORY", new Intent().putExtra("min", 1));
        host.idle(2);
        assertTrue(new File(app.device.util.FileUtils.getDvrDir(), "review").isDirectory());
        send("FORMAT_TF", null);
        assertTrue(host.await(() -> !new File(host.card, "MOVI0001.avi").exists()));
    }

    // The app actions go to MainService's messages: home, window on/off, exit, enter.
    @Test
    public void appActionsReachTheService() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        send("APP_HOME", null);
        host.idle(1);
        Intent home = shadowOf(host.app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        send("APP_ADD_WINDOW", null);
        host.idle(1);
        assertTrue(PrefStore.getBoolean(host.app, "is_window", false) && PrefStore.getBoolean(host.app, "is_window_preview", false));
        assertTrue(host.main.isFinishing());
        send("APP_REMOVE_WINDOW", null);
        host.idle(1);
        assertFalse(PrefStore.getBoolean(host.app, "is_window", false));

        host.mainController.pause();
        send("APP_ENTER", null);
        host.idle(1);
        assertEquals(GuideActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
