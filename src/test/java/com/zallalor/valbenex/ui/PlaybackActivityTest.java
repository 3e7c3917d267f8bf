package com.zallalor.valbenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.util.FileUtils;

import com.zallalor.coredvr.MediaItem;
import com.zallalor.dvr.service.ProxyService;
import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.fragment.PlaybackFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * The recordings browser and the player, opened from MainActivity's menu on the stand-in DVR: its
 * card holds videos, a locked video and a picture, and its marker (YZFILE, week 1) makes it a
 * device that offers downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;
    File card;
    PlaybackActivity browser;
    List<ActivityController<? extends BaseActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        card = tmp.newFolder("tf");
        write(new File(card, "YZFILE"), "idvr-2.1\n".getBytes());
        long time = System.currentTimeMillis() - 600_000;
        for (String name : new String[] {"MOVI0001.avi", "MOVI0002.avi", "LOCK0003.avi", "IMG0004.jpg"}) {
            File file = new File(card, name);
            write(file, new byte[4096]);
            file.setLastModified(time += 60_000);
        }
        host = new Host();
        host.card = card;
        shadowOf(host.app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("tf", card, "TF", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
        host.bindRemoteServices().startRequestedServices().launch();
        assertTrue(host.await(() -> host.main.initialized && ProxyService.getDelegate().isEnabled()
                && ProxyService.getDelegate().getStatus() != null && ProxyService.getDelegate().getStatus().isSync()));
        // the user opens the side menus, then the menu list, and picks playback
        host.main.findViewById(R.id.preview_layout).performClick();
        host.main.findViewById(R.id.menu_iv).performClick();
        host.main.findViewById(R.id.playback_view).performClick();
        Intent intent = shadowOf(host.main).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        browser = open(PlaybackActivity.class, intent);
        assertTrue(host.await(() -> browser.fragment != null && browser.fragment.listView != null));
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        if (host != null) host.stop();
    }

    <T extends BaseActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void listsTheRecordingsOfEachType() throws Exception {
        assertEquals(List.of("MOVI0002.avi", "MOVI0001.avi"), shown()); // week 1 devices list the newest first
        browser.findViewById(R.id.lock_tab).performClick();
        assertTrue(host.await(() -> shown().equals(List.of("LOCK0003.avi"))));
        browser.findViewById(R.id.image_tab).performClick();
        assertTrue(host.await(() -> shown().equals(List.of("IMG0004.jpg"))));
        assertEquals(browser.getString(R.string.position_front) + "Images (1) ",
                ((TextView) browser.findViewById(R.id.title_tv)).getText().toString());
        // the channel switch: the device's rear camera has no recordings
        browser.findViewById(R.id.change_iv).performClick();
        assertTrue(host.await(() -> browser.fragment.getPosition() == 1 && shown().isEmpty()));
    }

    @Test
    public void deletesTheChosenRecordingAfterConfirmingAndSaysSoWhenNoneIsChosen() throws Exception {
        longPress(0);
        tap(0); // chosen and un-chosen again
        browser.findViewById(R.id.delete_iv).performClick();
        assertEquals(browser.getString(R.string.please_select_at_least_one), ShadowToast.getTextOfLatestToast());

        tap(0);
        browser.findViewById(R.id.delete_iv).performClick();
        confirm();
        assertTrue(host.await(() -> shown().equals(List.of("MOVI0001.avi")) && !new File(card, "MOVI0002.avi").exists()));
    }

    @Test
    public void locksTheChosenRecording() throws Exception {
        longPress(1);
        browser.findViewById(R.id.lock_iv).performClick();
        confirm();
        assertTrue(host.await(() -> shown().equals(List.of("MOVI0002.avi")) && new File(card, "LOCK0001.avi").exists()));
        browser.findViewById(R.id.lock_tab).performClick();
        assertTrue(host.await(() -> shown().equals(List.of("LOCK0003.avi", "LOCK0001.avi"))));
    }

    @Test
    public void downloadsTheChosenRecordingToTheLocalFolder() throws Exception {
        longPress(0);
        assertTrue(browser.findViewById(R.id.download_iv).isShown());
        browser.findViewById(R.id.download_iv).performClick();
        confirm();
        File local = new File(FileUtils.getLocalDir(), "MOVI0002.avi");
        assertTrue(host.await(() -> local.length() == 4096 && ShadowToast.getLatestToast() != null));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(" 'MOVI0002.avi' " + browser.getString(R.string.download_completion), toast.getText().toString());
        browser.findViewById(R.id.local_tab).performClick();
        assertTrue(host.await(() -> shown().equals(List.of("MOVI0002.avi"))));
        // a local file opens through the app chooser; its first row is the app's own player
        tap(0);
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        apps.performItemClick(null, 0, 0);
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("LOCAL", open.getStringExtra("type"));
    }

    @Test
    public void playsARecordingShowsItsProgressSeeksAndMovesToTheNext() throws Exception {
        tap(0);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        PlayingActivity player = open(PlayingActivity.class, intent);
        // the system's part: the video surface comes up
        TextureView surface = (TextureView) ((ViewGroup) player.findViewById(R.id.content_view)).getChildAt(0);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        TextView current = player.findViewById(R.id.current_tv);
        TextView total = player.findViewById(R.id.total_tv);
        assertTrue(host.await(() -> seekBar.getMax() > 0 && seekBar.getProgress() >= 1));
        assertEquals(String.format("%02d:%02d", seekBar.getMax() / 60, seekBar.getMax() % 60), total.getText().toString());

        // the user drags the thumb to the middle
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() / 2);
        player.onStopTrackingTouch(seekBar);
        int middle = seekBar.getMax() / 2;
        // the device plays on from there: the bar and the elapsed time follow it
        assertTrue(host.await(() -> !player.seeking && seekBar.getProgress() > middle && current.getText().toString()
                .equals(String.format("%02d:%02d", seekBar.getProgress() / 60, seekBar.getProgress() % 60))));

        player.findViewById(R.id.next_iv).performClick();
        TextView name = player.findViewById(R.id.name_tv);
        assertEquals("MOVI0001.avi", name.getText().toString());
        assertTrue(host.await(() -> seekBar.getProgress() < middle));
    }

    @Test
    public void playsDownloadedRecordingsInTheAppsOwnPlayerSeeksAndMovesToTheNext() throws Exception {
        // as on a device, a player call in the wrong state is an error (Robolectric lets it pass by default)
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String dir = FileUtils.getLocalDir().getAbsolutePath() + "/";
        for (String name : new String[] {"MOVI0001.avi", "MOVI0002.avi"}) {
            write(new File(dir + name), new byte[4096]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + name), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        browser.findViewById(R.id.local_tab).performClick();
        assertTrue(host.await(() -> shown().size() == 2));
        tap(0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        PlayingActivity player = open(PlayingActivity.class, shadowOf(browser).getNextStartedActivity());
        // the system's part: the video surface comes up
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(player.surfaceView.getHolder());
        }
        TextView name = player.findViewById(R.id.name_tv);
        String first = name.getText().toString();
        assertTrue(host.await(() -> player.mediaPlayer != null && shadowOf(player.mediaPlayer).getState() == State.STARTED
                && shadowOf(player.mediaPlayer).getDataSource().equals(DataSource.toDataSource(dir + first))));

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30);
        player.onStopTrackingTouch(seekBar);
        assertTrue(host.await(() -> player.mediaPlayer.getCurrentPosition() >= 30_000));

        player.findViewById(R.id.next_iv).performClick();
        String next = name.getText().toString();
        assertTrue(!next.equals(first));
        assertTrue(host.await(() -> shadowOf(player.mediaPlayer).getState() == State.STARTED
                && shadowOf(player.mediaPlayer).getDataSource().equals(DataSource.toDataSource(dir + next))));
    }

    @Test
    public void theRearCameraAlsoListsTheLocalFolder() throws Exception {
        write(new File(FileUtils.getLocalDir(), "MOVI0009.avi"), new byte[16]);
        browser.findViewById(R.id.change_iv).performClick();
        assertTrue(host.await(() -> browser.fragment.getPosition() == 1));
        browser.findViewById(R.id.local_tab).performClick();
        assertTrue(host.await(() -> shown().equals(List.of("MOVI0009.avi"))));
    }

    List<String> shown() {
        List<String> names = new ArrayList<>();
        PlaybackFragment fragment = browser.fragment;
        if (fragment == null || fragment.listView == null || !fragment.isAdded()) return names;
        for (int i = 0; i < fragment.listView.getAdapter().getCount(); i++) {
            names.add(((MediaItem) fragment.listView.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    void tap(int position) {
        ListView list = (ListView) browser.fragment.listView;
        list.performItemClick(list.getChildAt(position), position, position);
    }

    void longPress(int position) {
        ListView list = (ListView) browser.fragment.listView;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    void confirm() {
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        assertNotNull(ok);
        ok.performClick();
    }

    static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
