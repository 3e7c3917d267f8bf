/*
 * Shows the blind-spot detection settings of a connected DVR as one group of switches and
 * multi-choice selectors, and writes the user's choices back to the camera. buildItems creates the
 * widgets only when the DVR reports a connection and BSD support and a BSD config is available,
 * then fills them through refreshFromConfig. saveConfig rebuilds a CameraBsdConfig from the widget
 * state and posts it through the camera manager, skipping the post when nothing changed unless
 * calibration is requested. Camera callbacks feed new configs back in through onBsdConfigChanged
 * and toggle the loading view while a post is pending, and the enable switch decides which rows
 * are shown.
 */
package com.zallalor.valbenex.ui.fragment;

import android.app.Activity;
import android.view.View;

import groups.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.valbenex.ui.SettingsActivity;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISwitch;

import common.BuildFlags;
import common.ChangeAction;

import app.AppContext;
import app.AppRuntime;

import git.my.camera.core.CameraBsdConfig;
import git.my.camera.core.CameraStatus;
import git.my.camera.core.CameraAction;
import git.my.camera.core.CallbackState;
import git.my.camera.core.AssetUtils;
import git.my.camera.core.CameraCallback;
import git.my.lib.widget.UISwitchMulti;
import git.my.lib.widget.grouplist.UICommonListItemView;

import listener.BsdClickListener;
import listener.BsdCheckListener;

public class DvrBsdTabFragment extends TabSettingsFragment {
    public UISwitch enableSwitch;
    public UIButton calibrateButton;
    public UISwitchMulti sensitivity;
    public UISwitchMulti area;
    public UISwitchMulti speed;
    public UISwitchMulti soundWarn;
    public UISwitchMulti viewWarn;
    public UISwitchMulti captureBox;
    public UISwitchMulti captureInfo;
    public UISwitch alphaTestSwitch;
    public UISwitch debugSwitch;
    /**
     * Last BSD config received from the camera manager; refreshFromConfig copies it into the
     * widgets and saveConfig compares against it to detect changes.
     */
    public CameraBsdConfig bsdConfig;
    /**
     * Rows returned by addItem; setItemsVisible shows or hides them together according to the
     * enable switch.
     */
    public UICommonListItemView calibrationItem;
    public UICommonListItemView sensitivityItem;
    public UICommonListItemView areaItem;
    public UICommonListItemView speedItem;
    public UICommonListItemView soundWarnItem;
    public UICommonListItemView viewWarnItem;
    public UICommonListItemView captureBoxItem;
    public UICommonListItemView captureInfoItem;
    public UICommonListItemView alphaTestItem;
    public UICommonListItemView debugItem;

    @Override
    public final void buildItems() {
        AppRuntime runtime = AppContext.runtime;
        CameraStatus cameraStatus = runtime.cameraManager.getDvrStatus();
        // Without a connected DVR that supports BSD, no widgets are built and the content view is
        // not made visible here, so every widget field stays null.
        if (cameraStatus == null || !cameraStatus.isConnected() || !cameraStatus.supportsBsd) return;
        this.bsdConfig = runtime.cameraManager.getConfigBsd();
        // A null config also stops the build before any widget exists.
        if (bsdConfig == null) return;
        GroupListBuilder bsdSwitchGroup = new GroupListBuilder(context);
        bsdSwitchGroup.setTitle(context.getString(R.string.group_setting_dvr_bsd)
                + " (" + context.getString(R.string.group_setting_dvr_bsd_desc) + ") ");
        this.enableSwitch = new UISwitch(context);
        addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_switch), null, this.enableSwitch);
        this.calibrateButton = new UIButton(context);
        this.calibrateButton.setText(context.getString(R.string.item_setting_dvr_bsd_calibrate));
        this.calibrateButton.setOnClickListener(new BsdClickListener(this, 0));
        this.calibrationItem = addItem(bsdSwitchGroup, context.getString(R.string.bsd_calibration_guide), null, this.calibrateButton);
        this.sensitivity = new UISwitchMulti(context);
        // The three labels map to indices 0 to 2, which saveConfig stores directly as the
        // sensitivity value.
        String[] sis = {context.getString(git.my.camera.core.R.string.common_low), context.getString(git.my.camera.core.R.string.common_middle), context.getString(git.my.camera.core.R.string.common_high)};
        this.sensitivity.setItemsArray(sis);
        this.sensitivityItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_sensitivity), null, this.sensitivity);
        this.sensitivity.setEnabled(false);
        this.area = new UISwitchMulti(context);
        String[] irs = {context.getString(git.my.camera.core.R.string.common_left), context.getString(git.my.camera.core.R.string.common_right), context.getString(git.my.camera.core.R.string.common_all)};
        this.area.setItemsArray(irs);
        this.areaItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_area), null, this.area);
        this.speed = new UISwitchMulti(context);
        // Speed is stored as the chosen index, not the label: picking "50" saves 2.
        String[] sis2 = {"10", "30", "50", "80"};
        this.speed.setItemsArray(sis2);
        this.speedItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_speed), null, this.speed);
        this.soundWarn = new UISwitchMulti(context);
        // The third sound option appears only when the warning sound asset is bundled; without it
        // the selector has two entries, which changes the modulo in refreshFromConfig (a stored
        // soundWarn of 2 then shows as 0).
        if (AssetUtils.exists(context, "warning_bsd.mp3")) {
            String[] swas = {context.getString(git.my.camera.core.R.string.common_off), context.getString(R.string.app_dvr_device), context.getString(R.string.app_native_device)};
            this.soundWarn.setItemsArray(swas);
        } else {
            String[] swas2 = {context.getString(git.my.camera.core.R.string.common_off), context.getString(R.string.app_dvr_device)};
            this.soundWarn.setItemsArray(swas2);
        }
        this.soundWarnItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_sound_warn), null, this.soundWarn);
        this.soundWarn.setOnItemSelectedListener(new ChangeAction(12, this));
        this.viewWarn = new UISwitchMulti(context);
        String[] vwas = {context.getString(git.my.camera.core.R.string.common_off), context.getString(git.my.camera.core.R.string.common_on)};
        this.viewWarn.setItemsArray(vwas);
        this.viewWarnItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_view_warn), null, this.viewWarn);
        this.captureBox = new UISwitchMulti(context);
        String[] vwas2 = {context.getString(git.my.camera.core.R.string.common_off), context.getString(git.my.camera.core.R.string.common_on)};
        this.captureBox.setItemsArray(vwas2);
        this.captureBoxItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_capture_box), null, this.captureBox);
        this.captureInfo = new UISwitchMulti(context);
        String[] vwas3 = {context.getString(git.my.camera.core.R.string.common_off), context.getString(R.string.item_setting_dvr_bsd_capture_info_dis)};
        this.captureInfo.setItemsArray(vwas3);
        this.captureInfoItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_capture_info), null, this.captureInfo);
        this.alphaTestSwitch = new UISwitch(context);
        this.alphaTestItem = addItem(bsdSwitchGroup, context.getString(R.string.item_setting_dvr_bsd_alpha_test_mode), null, this.alphaTestSwitch);
        this.debugSwitch = new UISwitch(context);
        this.debugSwitch.setOnCheckedChangeListener(new BsdCheckListener(this, 0));
        this.debugItem = addItem(bsdSwitchGroup, context.getString(R.string.tab_debug), null, this.debugSwitch);
        // Attaches the whole group to the list in one step, after all rows were added.
        bsdSwitchGroup.attachTo(binding.listContainer);
        // Filling the widgets before the enable switch gets its listener keeps the initial
        // setChecked from reaching that listener.
        refreshFromConfig();
        this.enableSwitch.setOnCheckedChangeListener(new BsdCheckListener(this, 1));
        binding.content.setVisibility(View.VISIBLE);
        binding.actionButton.setOnClickListener(new BsdClickListener(this, 1));
    }

    // Saves the config with calibration requested and hands the result back to the hosting activity.
    public static void startCalibration(DvrBsdTabFragment dvrBsdTabFragment) {
        // Passing true forces a post even when the config is unchanged, because saveConfig skips
        // only when calibrate is false.
        dvrBsdTabFragment.saveConfig(true);
        Activity activity = dvrBsdTabFragment.activity;
        // Any other hosting activity gets only the save.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).handleSettingsResult(-3);
        } else if (activity instanceof SettingsActivity) {
            activity.setResult(-3);
            dvrBsdTabFragment.activity.finish();
        }
    }

    /**
     * Reads every widget, so it needs buildItems to have created them; each multi-choice value is
     * the selected index, and calibrate carries the argument.
     */
    public final void saveConfig(boolean handled) {
        CameraBsdConfig newConfig = new CameraBsdConfig();
        newConfig.debug = this.debugSwitch.isChecked();
        newConfig.alphaTestMode = this.alphaTestSwitch.isChecked();
        newConfig.enabled = this.enableSwitch.isChecked();
        newConfig.calibrate = handled;
        newConfig.sensitivity = this.sensitivity.getCurrentItem();
        newConfig.area = this.area.getCurrentItem();
        newConfig.speed = this.speed.getCurrentItem();
        newConfig.soundWarn = this.soundWarn.getCurrentItem();
        newConfig.viewWarn = this.viewWarn.getCurrentItem();
        newConfig.captureBox = this.captureBox.getCurrentItem();
        newConfig.captureInfo = this.captureInfo.getCurrentItem();
        // Example: with every widget matching bsdConfig and handled false nothing is posted; the
        // same state with handled true is posted.
        if (CameraBsdConfig.isSame(this.bsdConfig, newConfig) && !handled) return;
        AppContext.runtime.cameraManager.postBsdConfig(newConfig);
    }

    @Override
    public final void onPostResult(CameraCallback cameraCallback, CameraAction aAction, CallbackState state, int i, int i2, Object obj) {
        // Only BSD config posts drive the loading view here; VALID and BEGIN show it, END, DONE
        // and TIMED hide it, and other states leave it unchanged.
        if (aAction != CameraAction.POST_BSD_CONFIG) return;
        if (state == CallbackState.VALID || state == CallbackState.BEGIN) {
            binding.loadingView.setVisibility(View.VISIBLE);
        } else if (state == CallbackState.END || state == CallbackState.DONE || state == CallbackState.TIMED) {
            hideLoading();
        }
    }

    @Override
    public final void onBsdConfigChanged(CameraCallback cameraCallback, CameraBsdConfig cameraBsdConfig) {
        // The new config becomes both the source for the widgets and the baseline for the change
        // check in saveConfig.
        this.bsdConfig = cameraBsdConfig;
        refreshFromConfig();
    }

    /**
     * Does nothing before buildItems succeeded or after onDestroyView, because it checks
     * enableSwitch and bsdConfig first.
     */
    public final void setItemsVisible(boolean visible) {
        if (enableSwitch != null && bsdConfig != null) {
            calibrationItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            sensitivityItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            areaItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            speedItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            soundWarnItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            viewWarnItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            captureBoxItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            captureInfoItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            alphaTestItem.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The debug row ignores the argument: it is shown only when the enable switch is
            // checked, the stored config is enabled, and either the debug build flag or the
            // config's debug field is set.
            debugItem.setVisibility(!enableSwitch.isChecked() || !bsdConfig.enabled || (!BuildFlags.debug && !bsdConfig.debug) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With enableSwitch null, refreshFromConfig, setItemsVisible and onHiddenChanged all stop
        // at their null checks, so callbacks arriving after the view is gone touch no widgets.
        enableSwitch = null;
        debugItem = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the debug row rule from setItemsVisible when the tab is shown again, so the
        // row follows the current switch and config.
        if (!hidden && enableSwitch != null && debugItem != null && bsdConfig != null) {
            debugItem.setVisibility(enableSwitch.isChecked() && bsdConfig.enabled && (BuildFlags.debug || bsdConfig.debug) ? View.VISIBLE : View.GONE);
        }
    }

    public final void refreshFromConfig() {
        // enableSwitch doubles as the marker that the widgets exist.
        if (enableSwitch == null || bsdConfig == null) return;
        this.enableSwitch.setChecked(this.bsdConfig.enabled);
        // The calibrate button is usable only while the stored config is enabled.
        this.calibrateButton.setEnabled(this.bsdConfig.enabled);
        // Each stored value is wrapped into the selector's item count, e.g. a sensitivity of 4
        // with three labels selects index 1.
        this.sensitivity.setCurrentItem(this.bsdConfig.sensitivity % this.sensitivity.getItemCount());
        this.area.setCurrentItem(this.bsdConfig.area % this.area.getItemCount());
        this.speed.setCurrentItem(this.bsdConfig.speed % this.speed.getItemCount());
        this.soundWarn.setCurrentItem(this.bsdConfig.soundWarn % this.soundWarn.getItemCount());
        this.viewWarn.setCurrentItem(this.bsdConfig.viewWarn % this.viewWarn.getItemCount());
        this.captureBox.setCurrentItem(this.bsdConfig.captureBox % this.captureBox.getItemCount());
        this.captureInfo.setCurrentItem(this.bsdConfig.captureInfo % this.captureInfo.getItemCount());
        this.alphaTestSwitch.setChecked(this.bsdConfig.alphaTestMode);
        this.debugSwitch.setChecked(this.bsdConfig.debug);
        // Row visibility follows the switch just set, so a disabled config hides every row except
        // the enable switch.
        setItemsVisible(this.enableSwitch.isChecked());
    }
}
