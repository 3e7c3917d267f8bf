/*
 * Main screen of a video recorder app: it holds a live preview view from RemoteViewFactory inside
 * drawContainer, an optional ADAS overlay (draw) on top of it, slide-in control menus, upgrade
 * progress and toasts, and a speed and camera-alert overlay fed by location updates. Setup runs in
 * initRunnable, which bindCore posts 1.5 s late and which sets initialized. refreshPreview,
 * adjustRecording, updateAlertSwitch and initDraw all return early until then, and again after
 * unbindCore. Recorder status reaches adjustRecording through updateStatus and refreshPreview, and
 * adjustRecording enables or disables each control. Core callbacks update hasCore, hasAdas and
 * hasDraw and then call updateAlertSwitch and initDraw, while menus follow the menuFlag states,
 * stepped down by menuHideRunnable after 8 s without activity.
 */
package com.zallalor.valbenex.ui;

import com.zallalor.valbenex.R;
import app.dvr.client.AdasProxyService;
import app.adas.AdasController;
import app.device.util.DisplayState;
import app.device.util.FileUtils;
import app.device.util.PreviewGate;
import app.dvr.util.ActivityStack;
import app.dvr.util.AppHelper;
import app.dvr.util.DialogManager;
import app.dvr.util.PrefStore;
import app.dvr.core.ui.upgrade.UpgradeCallback;
import app.valbenex.upload.AboutDialog;
import app.valbenex.upload.ConfirmDialog;
import app.valbenex.upload.SettingsDialog;
import app.valbenex.upload.SystemInfoDialog;
import app.valbenex.upload.TextProgressDialog;
import app.dvr.base.widget.dialog.UpgradeDialog;
import app.dvr.AdasManager;
import app.dvr.view.remote.RemoteViewFactory;
import app.dvr.system.PrefsConfig;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.service.UpgradeService;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coreadas.draw.BaseDraw;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.dvr.service.ProxyService;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener, UpgradeCallback {

    /*
     * dialog state
     */
    public Dialog dialog;

    /*
     * preview
     */
    public View previewView;

    /**
     * draw
     */
    public FrameLayout drawContainer;

    /**
     * ADAS overlay added to drawContainer above the preview; non-null only between initDraw adding
     * it and releaseDraw removing it, and initDraw's null check keeps a second overlay from being
     * added.
     */
    public BaseDraw draw;

    /**
     * status view
     */
    public ImageView imageStatus;
    /**
     * Status tags that adjustRecording shows while recording: this one when audio is on, the next
     * one while an SOS clip records.
     */
    public ImageView imageAudioTag;
    public ImageView imageSosTag;

    /**
     * left menu
     */
    public LinearLayout leftMenu;
    /**
     * Right-hand control column, looked up together with leftMenu on the first tap on the preview;
     * both stay null until then.
     */
    public LinearLayout rightMenu;
    /**
     * Left column icons, created in code in the preview_layout click case; each gets an id that
     * matches a case in onClick.
     */
    public ImageView imageHome;
    public ImageView imageWindow;
    public ImageView imageRecord;
    public ImageView imageSos;
    public ImageView imageSnapshot;

    /**
     * right menu
     */
    public ImageView switchImage;
    /**
     * Position switch, hidden until adjustRecording sees a multi-camera status with a TF card
     * present.
     */
    public ImageView imagePosition;
    public ImageView menuImage;
    /**
     * Expanded menu list, built on the first menu_iv tap in state 1; the item views below are its
     * five rows, and adjustRecording enables or disables playback, format and settings.
     */
    public LinearLayout menuList;
    public View playbackItem;
    public View formatItem;
    public View settingsItem;
    public View exitItem;
    public View aboutItem;

    // 0: menus hidden, 1: side menus shown, 2: menu list shown
    public int menuFlag = 0;

    /**
     * Container for the upgrade progress view; non-null only while progress is shown, which
     * showProgress uses to run the show animation once.
     */
    public FrameLayout progressLayout;

    public View progressView;

    /**
     * Last upgrade toast; each upgrade callback cancels it before showing a new one, so messages
     * replace each other instead of queuing.
     */
    public Toast toast;

    /**
     * Set true near the end of initRunnable and false in unbindCore; refreshPreview,
     * adjustRecording, updateAlertSwitch and initDraw do nothing while it is false.
     */
    public boolean initialized;

    /**
     * Core running, ADAS ready and drawing enabled: all three must be true for initDraw to add the
     * overlay, and the first two for the ADAS switch icon to show.
     */
    public boolean hasCore;

    public boolean hasAdas;

    public boolean hasDraw;

    /**
     * Speed and camera-alert overlay inflated by updateEdog; the child views below are set when it
     * is inflated and are used only while it is non-null.
     */
    public View edogView;

    public TextView txtEdogDistance;

    public ImageView imgEdogCamera;

    public TextView txtEdogLimit;

    public TextView txtEdogSpeedUnit;

    public ImageView ehud;

    public TextView speed;

    /**
     * True while updates come from GPS; networkEnabled marks the network provider instead.
     * updateEdog sets at most one of them, and removeEDogView unregisters the listener when either
     * is set.
     */
    public boolean locationEnabled = false;

    public boolean networkEnabled = false;

    /**
     * Receives fixes from the provider chosen in updateEdog and passes each to updateSpeed; the
     * provider status callbacks are ignored.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateSpeed(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Deferred setup posted by bindCore: finds the preview container and status icons, marks the
     * screen initialized, starts an upgrade check if one is due, then builds the preview, ADAS
     * overlay and speed overlay.
     */
    public Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // Because of the delay the activity may already be closing when this runs; everything
            // is skipped then.
            if (isFinishing()) return;
            drawContainer = (FrameLayout) findViewById(R.id.preview_layout);
            drawContainer.setOnClickListener(MainActivity.this);
            imageStatus = (ImageView) findViewById(R.id.status_iv);
            imageAudioTag = (ImageView) findViewById(R.id.tag_audio_iv);
            imageSosTag = (ImageView) findViewById(R.id.tag_sos_iv);
            // Set only after imageStatus and the tags are found, since adjustRecording uses them
            // without null checks once this is true, and before refreshPreview and the calls
            // below, which return early while it is false.
            initialized = true;
            if (AppHelper.isNetworkConnected(MainActivity.this)) {
                // A version the upgrade service found earlier is delivered instead of starting a
                // new check.
                if (UpgradeService.pendingVersion != null) {
                    UpgradeService.deliverPendingVersion();
                } else {
                    PrefsConfig config = PrefStore.config;
                    long last = getSharedPreferences(config.name, config.mode).getLong("check_upgrade_time", 0L);
                    long now = System.currentTimeMillis();
                    // Math.abs makes a clock set backwards count as elapsed time too. checkTime is
                    // 7 days = 604,800,000 ms; with no stored time last is 0, so the gap is the
                    // whole epoch time and the first connected start always checks.
                    long waitTime = Math.abs(now - last);
                    long checkTime = 7 * 24 * 60 * 60 * 1000L;
                    if (waitTime > checkTime) {
                        Intent serve = new Intent(MainActivity.this, UpgradeService.class);
                        serve.putExtra("KEY", 1);
                        startService(serve);
                        // The time is saved right after starting the service, so the next
                        // automatic check waits a week whatever this one finds.
                        PrefStore.putLong(MainActivity.this, "check_upgrade_time", now);
                    }
                }
            }
            refreshPreview();
            if (initialized) {
                // Core callbacks that came earlier set these fields, but their updateAlertSwitch
                // and initDraw calls returned early; reading the core here and repeating the calls
                // catches up.
                hasCore = ProxyService.getCore().isRunning();
                hasAdas = ProxyService.getCore().isReady();
                hasDraw = ProxyService.getCore().isDrawEnabled();
                updateAlertSwitch();
                initDraw();
            }
            updateEdog();
        }
    };

    /**
     * Posted 500 ms after onResume once initialized; rebuilds the preview, ADAS overlay and speed
     * overlay that onPause released, but only if the activity is still resumed when it runs.
     */
    public Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityResumed()) {
                refreshPreview();
                initDraw();
                updateEdog();
            }
        }
    };

    /**
     * Menu auto-hide step, posted 8 s after menu activity, lowering menuFlag one level per run:
     * from 2 it closes the list, which posts this again for another 8 s, and from 1 it hides the
     * side menus; at 0 it does nothing.
     */
    public Runnable menuHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (menuFlag == 2) {
                showExpandedMenu();
            } else if (menuFlag == 1) {
                hideSideMenus();
            }
        }
    };

    /**
     * Posted 10 s after a camera alert; resets the distance to 000 and hides icon, limit and unit,
     * leaving the speed readout as it is.
     */
    public Runnable edogClearRunnable = new Runnable() {
        @Override
        public void run() {
            if (edogView != null) {
                txtEdogDistance.setText("000");
                imgEdogCamera.setVisibility(View.INVISIBLE);
                txtEdogLimit.setVisibility(View.INVISIBLE);
                txtEdogSpeedUnit.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void initUi() {
        // The main service is started before the layout is inflated; the FPS label is shown only
        // when the service's showFps flag is set.
        MainService.startServiceIfNeeded(getApplicationContext());
        setContentView(R.layout.activity_main);
        if (MainService.showFps) {
            findViewById(R.id.app_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindCore() {
        // Setup is delayed 1.5 s; unbindCore cancels it if unbinding comes first, and onRestart
        // runs it directly if it never completed.
        runOnMain(initRunnable, 1500L);
    }

    @Override
    public void unbindCore() {
        // Pending setup and resume tasks are cancelled first so neither rebuilds views after
        // teardown; clearing initialized then turns later status and core callbacks into no-ops.
        cancelOnMain(resumeRunnable);
        cancelOnMain(initRunnable);
        initialized = false;
        releaseDraw();
        releasePreview();
        removeEDogView();
    }

    public void onPlaceholderTap() {
    }

    /**
     * Stores and applies the full-screen choice only when a preview exists and the stored value
     * differs. The stored default is true when the display is wider than tall, so a landscape
     * screen starts full-screen.
     */
    public void setFullScreen(boolean isFull) {
        if (previewView != null && PrefStore.getBoolean(this, "is_full_screen", DisplayState.get().width > DisplayState.get().height) != isFull) {
            PrefStore.config.putBoolean(this, "is_full_screen", isFull);
            applyFullScreen(isFull);
        }
    }

    /**
     * Full-screen fills the parent. Otherwise width is the display width and height is width*9/16,
     * plus a fifth of the display height on portrait displays. Example: 1280x800 gives 720 < 800,
     * so 1280x720; portrait 720x1280 gives 405 + 256 = 661, so 720x661; 1280x720 gives 720, not
     * below 720, so it stays match-parent. Zero display sizes also leave it match-parent.
     */
    public final void applyFullScreen(boolean isFull) {
        View view = previewView;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!isFull && DisplayState.get().width != 0 && DisplayState.get().height != 0) {
                int width = DisplayState.get().width;
                int height = width * 9 / 16 + (DisplayState.get().height > DisplayState.get().width ? DisplayState.get().height / 5 : 0);
                if (height < DisplayState.get().height) {
                    lp.width = width;
                    lp.height = height;
                }
            }
            previewView.setLayoutParams(lp);
        }
    }

    @Override
    public void release(AdasManager manager) {
        // Recorder callback that re-checks whether the delegate is enabled and rebuilds or drops
        // the preview to match.
        refreshPreview();
    }

    @Override
    public void onCheckFailed() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.check_upgrade_unknown, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDownloadStart() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.download_patch_start, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onUpToDate() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.check_upgrade_newest, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 点击事件
     *
     * @param v 点击view
     */
    @Override
    public void onClick(final View v) {
        // Dispatches taps by view id. Menu icons and list items are created in code with ids from
        // this switch, so all of this screen's controls route here; icon actions call
        // resetMenuTimer so the menus stay 8 s after the last tap.
        switch (v.getId()) {
            case R.id.about_view:
                // Only one dialog is kept in the field: the old one is dismissed first, and the
                // show and dismiss listeners pause and restart menu auto-hide.
                if (dialog != null) dialog.dismiss();
                dialog = new AboutDialog(this, 0.5F, 0F);
                dialog.setOnShowListener(this);
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            case R.id.adas_iv: {
                resetMenuTimer();
                disableViewFor(v, 500L);
                // Flips the core's draw flag; the switch icon and overlay here change only through
                // updateAlertSwitch and initDraw, for example from onStateChange.
                boolean adasEnabled = !ProxyService.getCore().isDrawEnabled();
                DialogManager.getInstance().showToast(this, adasEnabled ? R.string.adas_on : R.string.adas_off, 2000);
                ProxyService.getCore().setDrawEnabled(adasEnabled);
                break;
            }
            case R.id.ar_iv:
                disableViewFor(v, 500L);
                onPlaceholderTap();
                break;
            case R.id.change_position_iv: {
                resetMenuTimer();
                disableViewFor(v, 500L);
                // Position 0 requests record mode 1 and position 1 requests mode 0; a null status
                // or any other position does nothing.
                DvrStatus status = ProxyService.getDelegate().getStatus();
                if (status != null) {
                    if (status.getPosition() == 0) {
                        ProxyService.getDelegate().setRecordMode(1);
                        DialogManager.getInstance().showToast(this, R.string.position_rear, 2000);
                    } else if (status.getPosition() == 1) {
                        ProxyService.getDelegate().setRecordMode(0);
                        DialogManager.getInstance().showToast(this, R.string.position_front, 2000);
                    }
                }
                break;
            }
            case R.id.exit_view:
                finish();
                break;
            case R.id.format_view:
                if (dialog != null) dialog.dismiss();
                // Storage is formatted only from the confirm action; any other way of closing the
                // dialog leaves it untouched.
                dialog = new ConfirmDialog(this, 0.5F, 0F, R.string.format_title, R.string.format_msg, R.string.i_know);
                ((ConfirmDialog) dialog).setOnConfirm(dlg -> ProxyService.getDelegate().formatStorage());
                dialog.setOnShowListener(this);
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            case R.id.home_iv:
                resetMenuTimer();
                disableViewFor(v, 250L);
                ActivityStack.getInstance().forwardToService(0, 0L);
                break;
            case R.id.menu_iv:
                // In state 1 this opens the list (state 2) and restarts the 8 s timer, in state 2
                // it collapses the list, and in state 0 it does nothing.
                switch (menuFlag) {
                    case 1: {
                        menuFlag = 2;
                        cancelOnMain(menuHideRunnable);
                        runOnMain(menuHideRunnable, 8000L);
                        // The list is built once; each of the five rows gets listHeight/5, e.g.
                        // 500 px gives five 100 px rows.
                        if (menuList == null) {
                            menuList = (LinearLayout) findViewById(R.id.menu_layout);
                            int mWidth = DisplayState.get().listWidth;
                            int mHeight = DisplayState.get().listHeight;
                            int mItemHeight = mHeight / 5;
                            ViewGroup.LayoutParams mp = menuList.getLayoutParams();
                            mp.width = mWidth;
                            mp.height = mHeight;
                            menuList.setLayoutParams(mp);

                            LinearLayout.LayoutParams mpp = new LinearLayout.LayoutParams(mWidth, mItemHeight);

                            playbackItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                            // Each item gets the id of an existing click case, so tapping it goes
                            // through the same branch as the matching action: playback, format
                            // confirm, settings, about, finish.
                            playbackItem.setId(R.id.playback_view);
                            addMenuItem(menuList, playbackItem, mpp, R.drawable.playback, R.string.playback);

                            formatItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                            formatItem.setId(R.id.format_view);
                            addMenuItem(menuList, formatItem, mpp, R.drawable.format, R.string.format);

                            settingsItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                            settingsItem.setId(R.id.settings_view);
                            addMenuItem(menuList, settingsItem, mpp, R.drawable.settings, R.string.settings);

                            aboutItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                            aboutItem.setId(R.id.about_view);
                            addMenuItem(menuList, aboutItem, mpp, R.drawable.about, R.string.about);

                            exitItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                            exitItem.setId(R.id.exit_view);
                            addMenuItem(menuList, exitItem, mpp, R.drawable.exit, R.string.exit);

                            // New rows start enabled, so the current status is applied right away
                            // to disable playback, format or settings where needed.
                            adjustRecording(ProxyService.getDelegate().getStatus());
                        }

                        Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.menu_show);
                        menuList.setVisibility(View.VISIBLE);
                        menuList.startAnimation(ani);
                        break;
                    }
                    case 2:
                        showExpandedMenu();
                        break;
                }
                break;
            case R.id.playback_view: {
                DvrStatus status = ProxyService.getDelegate().getStatus();
                if (status != null) {
                    // Menus are closed and the timer is cancelled before playback opens, so
                    // menuHideRunnable cannot run against hidden menus while playback is shown.
                    menuFlag = 0;
                    cancelOnMain(menuHideRunnable);
                    if (menuList != null) {
                        menuList.setVisibility(View.GONE);
                    }
                    if (rightMenu != null) {
                        rightMenu.setVisibility(View.GONE);
                    }
                    if (leftMenu != null) {
                        leftMenu.setVisibility(View.GONE);
                    }
                    // For a multi-camera status the current position goes along as the "position"
                    // extra; otherwise the screen opens without it.
                    if (status.isMulti()) {
                        Intent intent = new Intent(this, PlaybackActivity.class);
                        intent.putExtra("position", status.getPosition());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, PlaybackActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.preview_layout:
                // Tapping the preview cycles the menus: state 0 builds both side menus once and
                // shows them, state 1 hides them, and state 2 only collapses the list back to
                // state 1.
                switch (menuFlag) {
                    case 0: {
                        menuFlag = 1;
                        cancelOnMain(menuHideRunnable);
                        runOnMain(menuHideRunnable, 8000L);
                        // Side menus are built on first use; icon size and gap come from
                        // DisplayState, and right icons use half the gap, e.g. gap 10 gives
                        // margins of 10 on the left and 5 on the right.
                        if (leftMenu == null || rightMenu == null) {
                            leftMenu = (LinearLayout) findViewById(R.id.hot_ctrl_layout);
                            rightMenu = (LinearLayout) findViewById(R.id.sub_ctrl_layout);
                            int iconSize = DisplayState.get().iconSize;
                            int gap = DisplayState.get().menuGap;

                            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                            leftParams.setMargins(gap, gap, gap, gap);

                            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                            rightParams.setMargins(gap / 2, gap / 2, gap / 2, gap / 2);

                            imageHome = new ImageView(this);
                            imageHome.setId(R.id.home_iv);
                            imageHome.setImageResource(R.drawable.home);
                            addMenuIcon(leftMenu, imageHome, leftParams);

                            imageWindow = new ImageView(this);
                            imageWindow.setId(R.id.window_iv);
                            imageWindow.setImageResource(R.drawable.window);
                            addMenuIcon(leftMenu, imageWindow, leftParams);

                            imageRecord = new ImageView(this);
                            imageRecord.setId(R.id.record_iv);
                            // Record and SOS icons get no image here; adjustRecording picks it
                            // from status.
                            addMenuIcon(leftMenu, imageRecord, leftParams);

                            imageSos = new ImageView(this);
                            imageSos.setId(R.id.sos_record_iv);
                            addMenuIcon(leftMenu, imageSos, leftParams);

                            imageSnapshot = new ImageView(this);
                            imageSnapshot.setId(R.id.snapshot_iv);
                            imageSnapshot.setImageResource(R.drawable.snapshot);
                            addMenuIcon(leftMenu, imageSnapshot, leftParams);

                            imagePosition = new ImageView(this);
                            imagePosition.setId(R.id.change_position_iv);
                            imagePosition.setImageResource(R.drawable.change_position);
                            addMenuIcon(rightMenu, imagePosition, rightParams);
                            // Hidden until adjustRecording sees a multi-camera status.
                            imagePosition.setVisibility(View.GONE);

                            switchImage = new ImageView(this);
                            switchImage.setId(R.id.adas_iv);
                            switchImage.setImageResource(R.drawable.adas_light_0);
                            addMenuIcon(rightMenu, switchImage, rightParams);

                            // Read again from the core because the switch did not exist when
                            // earlier state callbacks ran.
                            hasAdas = ProxyService.getCore().isReady();
                            hasDraw = ProxyService.getCore().isDrawEnabled();
                            updateAlertSwitch();

                            menuImage = new ImageView(this);
                            menuImage.setId(R.id.menu_iv);
                            menuImage.setImageResource(R.drawable.settings);
                            addMenuIcon(rightMenu, menuImage, rightParams);

                            DvrStatus status = ProxyService.getDelegate().getStatus();

                            // Applies status to the new icons, which start enabled.
                            adjustRecording(status);
                        }
                        Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.ctrl_show);
                        leftMenu.setVisibility(View.VISIBLE);
                        leftMenu.startAnimation(ani);
                        rightMenu.setVisibility(View.VISIBLE);
                        rightMenu.startAnimation(ani);
                        break;
                    }
                    case 1:
                        hideSideMenus();
                        break;
                    case 2:
                        showExpandedMenu();
                        break;
                }
                break;
            case R.id.record_iv: {
                resetMenuTimer();
                disableViewFor(v, 1000L);
                DvrStatus status = ProxyService.getDelegate().getStatus();
                // Record, SOS and snapshot taps act only when the status is non-null and synced;
                // otherwise they only reset the menu timer.
                if (status != null && status.isSync()) {
                    if (status.isRecording()) {
                        ProxyService.getDelegate().takeSnapshot();
                        DialogManager.getInstance().showToast(this, R.string.stop_record, 2000);
                    } else {
                        ProxyService.getDelegate().startRecord();
                        DialogManager.getInstance().showToast(this, R.string.start_record, 2000);
                    }
                }
                break;
            }
            case R.id.settings_view:
                if (dialog != null) dialog.dismiss();
                dialog = new SettingsDialog(this, 0.5F, 0F);
                dialog.setOnShowListener(this);
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            case R.id.snapshot_iv: {
                resetMenuTimer();
                disableViewFor(v, 500L);
                DvrStatus status = ProxyService.getDelegate().getStatus();
                if (status != null && status.isSync()) {
                    ProxyService.getDelegate().startCapture();
                    ActivityStack.getInstance().forwardToService(12, 0L);
                    DialogManager.getInstance().showToast(this, R.string.snapshot, 2000);
                }
                break;
            }
            case R.id.sos_record_iv: {
                resetMenuTimer();
                disableViewFor(v, 1000L);
                DvrStatus status = ProxyService.getDelegate().getStatus();
                if (status != null && status.isSync()) {
                    // An SOS clip already in progress only shows a toast; otherwise rewind is
                    // requested.
                    if (status.isSosRecording()) {
                        DialogManager.getInstance().showToast(this, R.string.sos_record_already, 2000);
                    } else {
                        ProxyService.getDelegate().rewind();
                        DialogManager.getInstance().showToast(this, R.string.sos_record, 2000);
                    }
                }
                break;
            }
            case R.id.window_iv:
                resetMenuTimer();
                disableViewFor(v, 250L);
                ActivityStack.getInstance().forwardToService(4, 0L);
                break;
            default:
                break;
        }
    }

    /**
     * Goes to state 0 and cancels the timer; needs leftMenu and rightMenu to exist.
     */
    public final void hideSideMenus() {
        menuFlag = 0;
        cancelOnMain(menuHideRunnable);
        Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.ctrl_hide);
        leftMenu.setVisibility(View.GONE);
        leftMenu.startAnimation(ani);
        rightMenu.setVisibility(View.GONE);
        rightMenu.startAnimation(ani);
    }

    /**
     * Closes the menu list and returns to state 1, restarting the 8 s timer so the side menus hide
     * later on their own; needs menuList to exist.
     */
    public final void showExpandedMenu() {
        menuFlag = 1;
        cancelOnMain(menuHideRunnable);
        runOnMain(menuHideRunnable, 8000L);
        Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.menu_hide);
        menuList.setVisibility(View.GONE);
        menuList.startAnimation(ani);
    }

    /**
     * Styles the icon as a round button and routes its clicks to onClick, which picks the action
     * by the icon's id.
     */
    public final void addMenuIcon(ViewGroup parent, ImageView icon, ViewGroup.LayoutParams lp) {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setBackgroundResource(R.drawable.circle_btn_selector);
        icon.setLayoutParams(lp);
        parent.addView(icon);
        icon.setOnClickListener(this);
    }

    /**
     * Fills an inflated menu_item row with its icon and label and routes its clicks to onClick by
     * the row's id.
     */
    public final void addMenuItem(ViewGroup parent, View item, ViewGroup.LayoutParams lp, int res, int txt) {
        ((ImageView) item.findViewById(R.id.menu_item_iv)).setImageResource(res);
        ((TextView) item.findViewById(R.id.menu_item_tv)).setText(txt);
        item.setLayoutParams(lp);
        parent.addView(item);
        item.setOnClickListener(this);
    }

    /**
     * Enables or disables the row together with its icon and label children so all three show the
     * state; a null row, before the list is built, is skipped.
     */
    public void setViewTreeEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            ImageView icon = (ImageView) view.findViewById(R.id.menu_item_iv);
            if (icon != null) {
                icon.setEnabled(enabled);
            }
            TextView text = (TextView) view.findViewById(R.id.menu_item_tv);
            if (text != null) {
                text.setEnabled(enabled);
            }
        }
    }

    /**
     * Shows the ADAS switch only when the core runs and ADAS is ready, with the animated light
     * while drawing is on; the cast expects adas_light to be an AnimationDrawable. When the core
     * reports muted, the reset confirmation opens as well.
     */
    public final void updateAlertSwitch() {
        if (initialized) {
            if (switchImage != null) {
                if (hasCore && hasAdas) {
                    switchImage.setVisibility(View.VISIBLE);
                    if (hasDraw) {
                        switchImage.setImageResource(R.drawable.adas_light);
                        ((AnimationDrawable) switchImage.getDrawable()).start();
                    } else {
                        switchImage.setImageResource(R.drawable.adas_light_0);
                    }
                } else {
                    switchImage.setVisibility(View.GONE);
                    switchImage.setImageResource(R.drawable.adas_light_0);
                }
            }
            if (ProxyService.getCore().isMuted())
                tryResetAdas(false);
        }
    }

    /**
     * With the recorder delegate enabled, applies its status and, only while resumed, creates the
     * remote preview in drawContainer sized by the full-screen preference; otherwise shows the
     * disconnected state and drops the preview. The background is black with a preview and
     * transparent without.
     */
    public final void refreshPreview() {
        if (initialized) {
            if (ProxyService.getDelegate().isEnabled()) {
                adjustRecording(ProxyService.getDelegate().getStatus());
                if (isActivityResumed()) {
                    View view;
                    // PreviewGate.preview picks the factory method; initDraw passes the same flag
                    // to createDraw.
                    if (PreviewGate.preview) {
                        view = RemoteViewFactory.createView(this, drawContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    } else {
                        view = RemoteViewFactory.createViewCompat(this, drawContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER), null);
                    }
                    // A null view from the factory leaves previewView as it was.
                    if (view != null) {
                        previewView = view;
                        applyFullScreen(PrefStore.getBoolean(this, "is_full_screen", DisplayState.get().width > DisplayState.get().height));
                    }
                }
                drawContainer.setBackgroundResource(android.R.color.black);
            } else {
                adjustRecording(null);
                releasePreview();
                drawContainer.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Overlay and preview are dropped while paused; resumeRunnable rebuilds them.
     */
    @Override
    public void onPause() {
        if (initialized) {
            cancelOnMain(resumeRunnable);
            releaseDraw();
            releasePreview();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DvrStatus status = ProxyService.getDelegate().getStatus();
        // Returning here ends any playback: the delegate stops playing if status says playback or
        // a playback screen is on the stack, and those screens are then finished.
        if ((status != null && status.isPlayback()) || ActivityStack.getInstance().containsActivity(PlayingActivity.class) || ActivityStack.getInstance().containsActivity(PlaybackActivity.class)) {
            ProxyService.getDelegate().stopPlayFile();
        }
        ActivityStack.getInstance().runOnAll(activity -> {
            if (PlayingActivity.class.equals(activity.getClass()) || PlaybackActivity.class.equals(activity.getClass())) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (initialized) {
            // The rebuild waits 500 ms; resumeRunnable checks again that the activity is resumed.
            runOnMain(resumeRunnable, 500L);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If the activity was stopped before the delayed setup finished, setup runs here at once.
        if (!initialized) initRunnable.run();
    }

    @Override
    public void close(AdasManager manager) {
        // Replaces the current dialog with the formatting message from DialogManager; flush
        // dismisses it through DialogManager.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = DialogManager.getInstance().showDialog(this, R.string.formatting_tf_card);
    }

    @Override
    public void start2(AdasManager manager) {
        // Rebuilds the preview and closes an open settings, confirm or text-progress dialog. Class
        // names are compared exactly, so subclasses stay open.
        refreshPreview();
        if (dialog != null && dialog.isShowing()) {
            String className = dialog.getClass().getName();
            if (SettingsDialog.class.getName().equals(className) || ConfirmDialog.class.getName().equals(className) || TextProgressDialog.class.getName().equals(className)) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void applySettings(AdasManager manager, DvrSettings settings) {
        // Copies recorder values into the open settings dialog, only when the settings report
        // loaded defaults. Seek bars start at zero, so progress is value minus minimum, e.g.
        // brightness 60 with minLimit 10 gives 50; canApply is set after the bars.
        if (dialog instanceof SettingsDialog && dialog.isShowing()) {
            final SettingsDialog dlg = (SettingsDialog) dialog;
            if (dlg.featurePanel != null && settings != null && settings.isLoadedDefault()) {
                dlg.currentValue = settings.getBright();
                dlg.contrastValue = settings.getContrast();
                dlg.saturationValue = settings.getSaturation();
                dlg.chromaValue = settings.getChroma();
                if (dlg.valueSeekBar != null) {
                    dlg.valueSeekBar.setProgress(dlg.currentValue - dlg.minLimit);
                }
                if (dlg.contrastSeekBar != null) {
                    dlg.contrastSeekBar.setProgress(dlg.contrastValue - dlg.contrastMin);
                }
                if (dlg.saturationSeekBar != null) {
                    dlg.saturationSeekBar.setProgress(dlg.saturationValue - dlg.saturationMin);
                }
                if (dlg.chromaSeekBar != null) {
                    dlg.chromaSeekBar.setProgress(dlg.chromaValue - dlg.chromaMin);
                }
                dlg.canApply = true;
            }
        }
    }

    @Override
    public void updateStatus(AdasManager manager, DvrStatus status) {
        // Passes the status to the controls; when the recorder is not synced, an open confirm or
        // text-progress dialog is closed.
        adjustRecording(status);
        if (!status.isSync() && dialog != null && dialog.isShowing()) {
            String className = dialog.getClass().getName();
            if (ConfirmDialog.class.getName().equals(className) || TextProgressDialog.class.getName().equals(className)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Maps recorder status to controls. Null: disconnect icon and every control off, including
     * window and position. No TF card: status icon hidden, record, SOS, snapshot and the three
     * menu rows off. Card and recording: animated light, all on. Card and synced: controls on
     * unless the card is full or has an error. Card but not synced: card-gone icon, only settings
     * on.
     */
    public final void adjustRecording(DvrStatus status) {
        if (initialized) {
            if (status != null) {
                setViewEnabled(imageWindow, true);
                if (status.isTfExist()) {
                    if (imagePosition != null)
                        imagePosition.setVisibility(status.isMulti() ? View.VISIBLE : View.GONE);
                    setViewEnabled(imagePosition, status.isMulti());
                    if (status.isRecording()) {
                        imageSosTag.setVisibility(status.isSosRecording() ? View.VISIBLE : View.GONE);
                        imageAudioTag.setVisibility(status.isAudioEnable() ? View.VISIBLE : View.GONE);
                        imageStatus.setVisibility(View.VISIBLE);
                        imageStatus.setBackgroundResource(R.drawable.light);
                        ((AnimationDrawable) imageStatus.getBackground()).start();
                        setViewEnabled(imageRecord, true);
                        setViewEnabled(imageSos, true);
                        setViewEnabled(imageSnapshot, true);
                        if (imageRecord != null)
                            imageRecord.setImageResource(R.drawable.record_on);
                        if (imageSos != null)
                            imageSos.setImageResource(status.isSosRecording() ? R.drawable.lock : R.drawable.unlock);
                        setViewTreeEnabled(playbackItem, true);
                        setViewTreeEnabled(formatItem, true);
                        setViewTreeEnabled(settingsItem, true);
                    } else if (status.isSync()) {
                        imageSosTag.setVisibility(View.GONE);
                        imageAudioTag.setVisibility(View.GONE);
                        imageStatus.setVisibility(View.VISIBLE);
                        // A full card or a card error shows the error icon and blocks record, SOS
                        // and snapshot, while playback is blocked only on error.
                        imageStatus.setBackgroundResource(status.isTfFull() || status.isTfError() ? R.drawable.status_tf_error : R.drawable.light_00);
                        setViewEnabled(imageRecord, !(status.isTfFull() || status.isTfError()));
                        setViewEnabled(imageSos, !(status.isTfFull() || status.isTfError()));
                        setViewEnabled(imageSnapshot, !(status.isTfFull() || status.isTfError()));
                        if (imageRecord != null)
                            imageRecord.setImageResource(R.drawable.record_off);
                        if (imageSos != null)
                            imageSos.setImageResource(R.drawable.unlock);
                        // Playback (playbackItem) stays disabled while loading, even when available.
                        setViewTreeEnabled(playbackItem, !status.isTfError());
                        setViewTreeEnabled(formatItem, true);
                        setViewTreeEnabled(settingsItem, true);
                    } else {
                        imageSosTag.setVisibility(View.GONE);
                        imageAudioTag.setVisibility(View.GONE);
                        imageStatus.setVisibility(View.VISIBLE);
                        imageStatus.setBackgroundResource(R.drawable.status_tf_gone);
                        setViewEnabled(imageRecord, false);
                        setViewEnabled(imageSos, false);
                        setViewEnabled(imageSnapshot, false);
                        if (imageRecord != null)
                            imageRecord.setImageResource(R.drawable.record_off);
                        if (imageSos != null)
                            imageSos.setImageResource(R.drawable.unlock);
                        setViewTreeEnabled(playbackItem, false);
                        setViewTreeEnabled(formatItem, false);
                        setViewTreeEnabled(settingsItem, true);
                    }
                } else {
                    imageSosTag.setVisibility(View.GONE);
                    imageAudioTag.setVisibility(View.GONE);
                    imageStatus.setVisibility(View.GONE);
                    setViewEnabled(imageRecord, false);
                    setViewEnabled(imageSos, false);
                    setViewEnabled(imageSnapshot, false);
                    if (imageRecord != null)
                        imageRecord.setImageResource(R.drawable.record_off);
                    if (imageSos != null)
                        imageSos.setImageResource(R.drawable.unlock);
                    setViewTreeEnabled(playbackItem, false);
                    setViewTreeEnabled(formatItem, false);
                    setViewTreeEnabled(settingsItem, false);
                }
            } else {
                imageSosTag.setVisibility(View.GONE);
                imageAudioTag.setVisibility(View.GONE);
                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setBackgroundResource(R.drawable.status_disconnect);
                if (imagePosition != null) imagePosition.setVisibility(View.GONE);
                setViewEnabled(imagePosition, false);
                setViewEnabled(imageWindow, false);
                setViewEnabled(imageRecord, false);
                setViewEnabled(imageSos, false);
                setViewEnabled(imageSnapshot, false);
                if (imageRecord != null)
                    imageRecord.setImageResource(R.drawable.record_off);
                if (imageSos != null)
                    imageSos.setImageResource(R.drawable.unlock);
                setViewTreeEnabled(playbackItem, false);
                setViewTreeEnabled(formatItem, false);
                setViewTreeEnabled(settingsItem, false);
            }
        }
    }

    @Override
    public void onApkProgress(int progress, int max) {
        // Progress replaces any toast with the on-screen bar; the field is nulled since no toast
        // is shown here.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        showProgress(R.string.download_apk_ing, progress, max);
    }

    @Override
    public void onPatchProgress(int progress, int max) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        showProgress(R.string.download_patch_ing, progress, max);
    }

    @Override
    public void onCheckStart() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.checking_upgrade, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onPatchError() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.patch_apk_fail, Toast.LENGTH_SHORT);
        toast.show();
        // Failure callbacks also take the progress bar down.
        hideProgress();
    }

    @Override
    public void onNoUpdate() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.download_apk_fail, Toast.LENGTH_SHORT);
        toast.show();
        hideProgress();
    }

    @Override
    public void onChecking() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.download_apk_start, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onPatchStart() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.patch_apk_start, Toast.LENGTH_SHORT);
        toast.show();
        hideProgress();
    }

    @Override
    public void onDownloaded(String name) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        hideProgress();
    }

    @Override
    public void flush(AdasManager manager) {
        // Formatting finished: closes the DialogManager message shown in close and confirms with a
        // toast.
        DialogManager.getInstance().dismissDialog(this);
        DialogManager.getInstance().showToast(this, R.string.formatting_tf_card_complete, 2000);
    }

    @Override
    public void onFailed() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.download_patch_fail, Toast.LENGTH_SHORT);
        toast.show();
        hideProgress();
    }

    @Override
    public void onUnknownError() {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, R.string.upgrade_fail, Toast.LENGTH_SHORT);
        toast.show();
        hideProgress();
    }

    //---------core callbacks-------------------------------------------------------------------->

    @Override
    public void onStart(AdasController controller) {
        // Core started: ADAS flags are read from the core, then switch, overlay and speed overlay
        // are updated; updateEdog is the only one of these not gated by initialized.
        hasCore = true;
        hasAdas = ProxyService.getCore().isReady();
        hasDraw = ProxyService.getCore().isDrawEnabled();
        updateAlertSwitch();
        initDraw();
        updateEdog();
    }

    @Override
    public void onStop(AdasController controller) {
        // With hasCore false, initDraw removes the overlay and updateEdog removes the speed
        // overlay and stops location updates.
        hasCore = false;
        updateAlertSwitch();
        initDraw();
        updateEdog();
    }

    @Override
    public void onStateChange(AdasController controller, final boolean hasAdas, final boolean hasDraw) {
        // The parameters shadow the fields, so the assignments need the this. prefix.
        this.hasAdas = hasAdas;
        this.hasDraw = hasDraw;
        updateAlertSwitch();
        initDraw();
    }

    @Override
    public void onResult(AdasController controller, ProcessResult result) {
        if (isActivityResumed()) {
            // Results are dropped while paused or while no overlay exists.
            if (draw != null) draw.setDrawResult(result);
        }
    }

    @Override
    public void onMute(AdasController controller, boolean tipOnly) {
        if (isActivityResumed()) {
            if (tipOnly) {
                // tipOnly only shows a toast; otherwise the reset confirmation opens.
                DialogManager.getInstance().showToast(this, "ADAS Try Reset", 2000);
            } else {
                tryResetAdas(false);
            }
        }
    }

    @Override
    public void onAlert(AdasController controller, int event) {
    }

    /**
     * Replaces the current dialog with a reset confirmation whose confirm sets the core's muted
     * flag to isClick. No show or dismiss listener is attached, so menu auto-hide keeps running
     * while it shows and onDismiss does not run for it.
     */
    public void tryResetAdas(final boolean isClick) {
        Log.d("MainActivity", "tryResetAdas: ");
        if (dialog != null) dialog.dismiss();
        dialog = new ConfirmDialog(this, 0.40F, 0F, R.string.try_reset_adas_title, R.string.try_reset_adas_msg, 0);
        ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
        confirmDialog.confirmListener = dlg -> ProxyService.getCore().setMuted(isClick);
        confirmDialog.cancelListener = null;
        dialog.show();
    }

    /**
     * 参数设置
     *
     * @param mode mode
     */
    public void setDialogMode(final boolean mode) {
        if (dialog != null) dialog.dismiss();
        // The message is the night-vision label followed by the on or off label in parentheses;
        // confirm sets OSD mode 1 for true and 0 for false.
        String message = getString(R.string.settings_dvr_night_vision);
        message = message + " (" + getString(mode ? R.string.btn_on : R.string.btn_off) + ") ";
        String neutral = getString(R.string.settings_dvr_will_reboot);
        dialog = new ConfirmDialog(this, 0.5F, 0F, message, neutral, R.string.i_know);
        ((ConfirmDialog) dialog).confirmListener = dlg -> ProxyService.getDelegate().setOsdMode(mode ? 1 : 0);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void captureCar(boolean isCenter) {
        Log.d("MainActivity", "captureCar: " + isCenter);
        // Forwards to the overlay if one exists; initDraw sets the same flag from the core when it
        // creates one.
        if (draw != null) draw.setActive(isCenter);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears the dialog field and re-arms the menu auto-hide that onShow paused. runOnMain
        // drops a pending run first, so repeated dismissals queue only one.
        dialog = null;
        if (menuFlag != 0) {
            runOnMain(menuHideRunnable, 8000L);
        }
    }

    /**
     * Closes the list and then the side menus, ending in state 0, then refreshes the overlay or
     * reports that ADAS is not open; needs menuList and both side menus to exist.
     */
    public void adjustDraw() {
        Log.d("MainActivity", "adjust");
        showExpandedMenu();
        hideSideMenus();
        if (draw != null) {
            draw.refresh();
        } else {
            DialogManager.getInstance().showToast(this, R.string.adas_is_not_opened, 2000);
        }
    }

    //---------window callbacks------------------------------------------------------------------>

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Pauses menu auto-hide while a dialog is open; onDismiss posts it again.
        if (menuFlag != 0) cancelOnMain(menuHideRunnable);
    }

    //---------draw------------------------------------------------------------------------------>

    public final void initDraw() {
        // With all three flags true, adds the overlay only while resumed with a container and no
        // overlay yet, so when not resumed nothing changes; if any flag is false the overlay is
        // removed.
        if (initialized) {
            if (hasCore && hasAdas && hasDraw) {
                Log.d("MainActivity", "addDraw");
                if (isActivityResumed() && drawContainer != null && draw == null) {
                    draw = AppHelper.createDraw(this, PreviewGate.preview);
                    if (draw != null) {
                        if (ProxyService.getCore() instanceof AdasProxyService) {
                            // Initial active state comes from the proxy's capture-car setting when
                            // the core is an AdasProxyService.
                            draw.setActive(((AdasProxyService) ProxyService.getCore()).isCaptureCar());
                        }
                        // Threshold changes made on the overlay are sent on to the core.
                        draw.setAdjustCallback((isVertical, num) -> ProxyService.getCore().setThresholds(isVertical, num));
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        draw.setLayoutParams(lp);
                        drawContainer.addView(draw);
                    }
                }
            } else {
                releaseDraw();
            }
        }
    }

    /**
     * Releases and removes the overlay; with none present it only logs, so repeated calls do
     * nothing more.
     */
    public final void releaseDraw() {
        Log.d("MainActivity", "removeDraw");
        if (drawContainer != null && draw != null) {
            draw.release();
            drawContainer.removeView(draw);
            draw = null;
        }
    }

    /**
     * Clears the reference and has the factory release this activity's view; refreshPreview
     * creates a new one.
     */
    public final void releasePreview() {
        previewView = null;
        RemoteViewFactory.releaseView(this);
    }

    /**
     * The first call after hideProgress finds msg_layout, inflates the view at 60% of display
     * width (768 px on a 1280 px screen) and animates it in; later calls only update the bar and
     * the text, which is the message plus done and total sizes.
     */
    public final void showProgress(int type, int progress, int max) {
        if (progressLayout == null) {
            progressLayout = (FrameLayout) findViewById(R.id.msg_layout);
            if (progressView == null) {
                progressView = LayoutInflater.from(this).inflate(R.layout.msg_upgrade, null);
                FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams((int) (DisplayState.get().width * 0.6F), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                progressLayout.addView(progressView, lay);
            }
            progressLayout.setVisibility(View.VISIBLE);
            Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.msg_show);
            progressLayout.startAnimation(ani);
        }

        if (progressView != null) {
            ProgressBar bar = (ProgressBar) progressView.findViewById(R.id.progress_bar);
            bar.setMax(max);
            bar.setProgress(progress);
            TextView textView = (TextView) progressView.findViewById(R.id.msg_tv);
            String text = getString(type) +
                    " (" + FileUtils.formatFileSize(progress) +
                    " / " + FileUtils.formatFileSize(max) + ") ";
            textView.setText(text);
        }
    }

    /**
     * Removes the view and nulls both fields so the next showProgress builds it again and animates
     * it in.
     */
    public final void hideProgress() {
        if (progressLayout != null) {
            if (progressView != null) {
                progressLayout.removeView(progressView);
                progressView = null;
            }
            progressLayout.setVisibility(View.GONE);
            Animation ani = AnimationUtils.loadAnimation(MainActivity.this, R.anim.msg_hide);
            progressLayout.startAnimation(ani);
            progressLayout = null;
        }
    }

    /**
     * Restarts the 8 s auto-hide countdown, so menus stay up while icons are being tapped.
     */
    public final void resetMenuTimer() {
        cancelOnMain(menuHideRunnable);
        runOnMain(menuHideRunnable, 8000L);
    }

    public void updateEdog() {
        // The speed overlay exists only while one of MainService's dog flags is set and the core
        // runs; otherwise the overlay and location updates are removed.
        if (MainService.dogEnabled || MainService.backgroundDogEnabled) {
            if (hasCore) {
                if (edogView == null) {
                    Log.i("zzz", "addEDogView");
                    edogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.auto_layout, null);
                    txtEdogDistance = (TextView) edogView.findViewById(R.id.eeye_distance_tv);
                    imgEdogCamera = (ImageView) edogView.findViewById(R.id.eeye_type_iv);
                    txtEdogLimit = (TextView) edogView.findViewById(R.id.eeye_info_tv);
                    txtEdogSpeedUnit = (TextView) edogView.findViewById(R.id.eeye_info_suffix);
                    ehud = (ImageView) edogView.findViewById(R.id.angle_iv);
                    speed = (TextView) edogView.findViewById(R.id.speed_tv);

                    // Added to the content layout, centered horizontally, 2 px from the top.
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_view_layout);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.topMargin = 2;
                    edogView.setLayoutParams(lp);
                    layout.addView(edogView);
                }

                Log.d("zzz", "addLocationListener: ");
                // GPS is preferred, with updates every 2 s and no minimum distance. Network is
                // used only when GPS is off and network is not yet registered; locationEnabled
                // stays false then, so a later call can still register GPS once it is on.
                if (!locationEnabled) {
                    LocationManager locationManager = (LocationManager) hostContext.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0.0F, locationListener);
                        locationEnabled = true;
                        networkEnabled = false;
                    } else if (!networkEnabled && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000L, 0.0F, locationListener);
                        locationEnabled = false;
                        networkEnabled = true;
                    }
                }

            } else {
                removeEDogView();
            }
        } else {
            removeEDogView();
        }
    }

    public final void removeEDogView() {
        Log.d("zzz", "removeLocationListener: ");
        // Unregisters once for either provider and clears both flags so the next updateEdog
        // registers again.
        if (locationEnabled || networkEnabled) {
            locationEnabled = false;
            networkEnabled = false;
            ((LocationManager) hostContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        if (edogView != null) {
            Log.i("zzz", "removeEDogView");
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_view_layout);
            layout.removeView(edogView);
            edogView = null;
        }
    }

    /**
     * Rotates the heading icon by 360 minus bearing (bearing 90 gives 270) and shows speed in
     * km/h: 13.9 m/s * 3.6 = 50.04, cut to 50. Nothing happens while the overlay is absent.
     */
    public final void updateSpeed(Location location) {

        if (location == null)
            return;

        if (edogView != null) {
            float bearing = location.getBearing();
            ehud.setRotation(360 - bearing);

            float metersPerSecond = location.getSpeed();
            speed.setText(Integer.toString((int) (metersPerSecond * 3.6f)));
        }
    }

    public void showEdogAlert(int cmd, Intent intent) {
        // Acts only on command 10001 while the overlay exists; missing extras leave type -1,
        // distance 0 and limit 0.
        if (cmd == 10001 && edogView != null) {
            int cameraType = -1;
            int iconRes;
            if (intent.hasExtra("CAMERA_TYPE")) {
                cameraType = intent.getIntExtra("CAMERA_TYPE", -1);
            }
            // Types 0 to 6 each pick an icon; any other type leaves resource 0.
            switch (cameraType) {
                case 0:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_measure_speed_loading;
                    break;
                case 1:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_camera_loading;
                    break;
                case 2:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_traffic_loading;
                    break;
                case 3:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_limit_speed_loading;
                    break;
                case 4:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_bus_loading;
                    break;
                case 5:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_emergency_line_loading;
                    break;
                case 6:
                    iconRes = R.drawable.widget_drawable_auto_ic_edog_bicycle_lane_loading;
                    break;
                default:
                    iconRes = 0;
                    break;
            }
            int cameraDistance = 0;
            if (intent.hasExtra("CAMERA_DIST")) {
                cameraDistance = intent.getIntExtra("CAMERA_DIST", 0);
            }
            int cameraLimit = 0;
            if (intent.hasExtra("CAMERA_SPEED")) {
                cameraLimit = intent.getIntExtra("CAMERA_SPEED", 0);
            }

            // A type from 0 up with a non-negative distance shows the alert and restarts the 10 s
            // clear timer, so repeated alerts stay up until 10 s after the last. Distance is
            // zero-padded to three digits: 45 gives 045, 1234 stays 1234. A limit above zero shows
            // the limit and its unit.
            if (cameraType > -1 && cameraDistance > -1) {
                txtEdogDistance.setText(String.format("%03d", cameraDistance));
                imgEdogCamera.setImageResource(iconRes);
                imgEdogCamera.setVisibility(View.VISIBLE);
                if (cameraLimit > 0) {
                    txtEdogLimit.setText(cameraLimit + "");
                    txtEdogLimit.setVisibility(View.VISIBLE);
                    txtEdogSpeedUnit.setVisibility(View.VISIBLE);
                } else {
                    txtEdogLimit.setText("");
                    txtEdogLimit.setVisibility(View.INVISIBLE);
                    txtEdogSpeedUnit.setVisibility(View.INVISIBLE);
                }
                cancelOnMain(edogClearRunnable);
                runOnMain(edogClearRunnable, 10 * 1000L);
            } else {
                // Type -1 or a negative distance clears the alert at once and drops the pending
                // clear.
                cancelOnMain(edogClearRunnable);
                txtEdogDistance.setText("000");
                imgEdogCamera.setVisibility(View.INVISIBLE);
                txtEdogLimit.setVisibility(View.INVISIBLE);
                txtEdogSpeedUnit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Replaces the current dialog with a system info message; its listeners pause and restart menu
     * auto-hide.
     */
    public void showMessageDialog(int content) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new SystemInfoDialog(this, 0.7F, 0f, content);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onNewVersion(UpgradeService.VersionInfo value) {
        // A new version replaces any toast and dialog with the upgrade dialog, then asks the
        // service to check again in 60 s.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new UpgradeDialog(this, 0.5F, 0F, value);

        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();

        UpgradeService.scheduleCheck(this, 60000L);
    }

    public void runUpgradeCheck() {
        // Manual check, only when connected; storing the time also restarts the one-week wait used
        // by initRunnable.
        if (AppHelper.isNetworkConnected(MainActivity.this)) {
            UpgradeService.startManualCheck(MainActivity.this);
            long now = System.currentTimeMillis();
            PrefsConfig config = PrefStore.config;
            SharedPreferences.Editor editor = getSharedPreferences(config.name, config.mode).edit();
            editor.putLong("check_upgrade_time", now);
            editor.apply();
        }
    }
}
