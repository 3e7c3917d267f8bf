package com.zallalor.valbenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dvr.util.DialogManager;
import app.valbenex.upload.BaseDialog;
import app.valbenex.upload.ConfirmDialog;
import app.valbenex.upload.TextProgressDialog;

import com.zallalor.coredvr.DvrStatus;
import com.zallalor.dvr.service.ProxyService;
import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    static DvrStatus status() {
        return ProxyService.getDelegate().getStatus();
    }

    void tap(int id) {
        host.main.findViewById(id).performClick();
    }

    // Launched from the launcher, the main screen shows the connected DVR recording; a tap on the
    // preview opens the side menus and the menu button the menu list.
    @Test
    public void startShowsTheLiveStatusAndTheMenusOpen() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        assertTrue(status().isRecording());
        assertTrue(host.main.imageStatus.getBackground() instanceof AnimationDrawable);

        tap(R.id.preview_layout);
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.hot_ctrl_layout).getVisibility());
        assertEquals(5, ((ViewGroup) host.main.findViewById(R.id.hot_ctrl_layout)).getChildCount());
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.change_position_iv).getVisibility());
        tap(R.id.menu_iv);
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.menu_layout).getVisibility());
        assertEquals(5, ((ViewGroup) host.main.findViewById(R.id.menu_layout)).getChildCount());
    }

    // Record, SOS, snapshot and camera switch reach the device and the status icons follow it.
    @Test
    public void buttonsReachTheDeviceAndTheIconsFollow() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        tap(R.id.preview_layout);

        tap(R.id.record_iv);
        assertTrue(host.await(() -> !status().isRecording() && !(host.main.imageStatus.getBackground() instanceof AnimationDrawable)));
        host.await(() -> host.main.findViewById(R.id.sos_record_iv).isEnabled());
        tap(R.id.sos_record_iv);
        assertTrue(host.await(() -> status().isSosRecording() && host.main.findViewById(R.id.tag_sos_iv).getVisibility() == View.VISIBLE));
        assertTrue(host.main.imageStatus.getBackground() instanceof AnimationDrawable);
        tap(R.id.snapshot_iv);
        assertTrue(host.await(() -> host.card.list((dir, name) -> name.endsWith(".jpg")).length == 1));
        tap(R.id.change_position_iv);
        assertTrue(host.await(() -> status().getPosition() == 1));
    }

    // Format asks first; only the confirmation formats the card.
    @Test
    public void formatAsksFirstAndThenFormats() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        File recording = new File(host.card, "MOVI0001.avi");
        tap(R.id.preview_layout);
        tap(R.id.menu_iv);
        tap(R.id.format_view);
        ConfirmDialog dialog = (ConfirmDialog) host.main.dialog;
        assertTrue(dialog.isShowing());
        host.idle(10);
        assertTrue(recording.exists());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(host.await(() -> !recording.exists()));
        assertFalse(dialog.isShowing());
        assertTrue(new File(host.card, "akfile").exists());
        // the device's "format complete" closes the progress dialog and says so
        // the card empties on the device's thread before the progress dialog reaches the screen
        assertTrue(host.await(() -> DialogManager.dialogs.get(host.main) instanceof TextProgressDialog));
        BaseDialog progress = DialogManager.dialogs.get(host.main);
        assertTrue(host.await(() -> !progress.isShowing() && ShadowToast.getLatestToast() != null));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(host.main.getString(R.string.formatting_tf_card_complete), text.getText().toString());
    }

    // With the licence refused the engine is never ready: the ADAS button stays hidden whatever
    // the draw switch says.
    @Test
    public void adasButtonFollowsTheEngineReadinessNotTheDrawSwitch() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        tap(R.id.preview_layout);
        View adas = host.main.findViewById(R.id.adas_iv);
        assertEquals(View.GONE, adas.getVisibility());
        ProxyService.getCore().setDrawEnabled(false);
        host.idle(2);
        assertFalse(ProxyService.getCore().isDrawEnabled());
        assertEquals(View.GONE, adas.getVisibility());
        ProxyService.getCore().setDrawEnabled(true);
        host.idle(2);
        assertTrue(ProxyService.getCore().isDrawEnabled());
        assertFalse(ProxyService.getCore().isReady());
        assertEquals(View.GONE, adas.getVisibility());
    }
}
