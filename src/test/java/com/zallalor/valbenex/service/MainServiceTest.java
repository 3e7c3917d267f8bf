package com.zallalor.valbenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.TextureView;

import app.dvr.util.ActivityStack;

import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        MainService.dogEnabled = false;
        if (host != null) host.stop();
    }

    // Float mode: once the screens are gone the window shows the live preview; its switch turns it
    // into the status window with the device's icon, and its close button removes it.
    @Test
    public void floatWindowShowsPreviewThenStatusAndCloses() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        MainService service = ActivityStack.getInstance().service;
        host.main.findViewById(R.id.preview_layout).performClick();
        host.main.findViewById(R.id.window_iv).performClick();
        host.idle(1);
        host.mainController.pause().stop().destroy();
        host.mainController = null;
        assertTrue(host.await(() -> service.floatWindow != null && service.floatWindow.contentView == service.previewView));
        assertTrue(service.textureView instanceof TextureView);

        service.previewView.findViewById(R.id.change_iv).performClick();
        assertTrue(host.await(() -> service.floatWindow.contentView == service.menuView));
        assertEquals(R.drawable.status_record_on, service.iconState.iconRes);
        service.menuView.findViewById(R.id.close_iv).performClick();
        assertTrue(host.await(() -> service.floatWindow == null));
        assertNull(service.textureView);
    }

    // The navigation app's settings report: a dog the user turned on but found off is turned on
    // again; with no report for 10 s the settings are asked for again.
    @Test
    public void navigationBroadcastsKeepTheDogOn() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        MainService.dogEnabled = true;
        host.app.sendBroadcast(new Intent("AUTONAVI_STANDARD_BROADCAST_SEND").putExtra("KEY_TYPE", 10019)
                .putExtra("EXTRA_SETTING_RESULT_DOG", false));
        host.idle(1);
        Intent opera = find(10064);
        assertNotNull(opera);
        assertEquals(2, opera.getIntExtra("EXTRA_TYPE", -1));
        assertEquals(0, opera.getIntExtra("EXTRA_OPERA", -1));

        shadowOf(host.app).clearBroadcastIntents();
        MainService.lastBroadcastTime -= 10_001;
        host.idle(26);
        assertNotNull(find(12007));
    }

    Intent find(int type) {
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(intent.getAction()) && intent.getIntExtra("KEY_TYPE", 0) == type) return intent;
        }
        return null;
    }
}
