/*
 * Builds the ADAS settings tab from the mode count, current mode and config that the shared device
 * source held in AdasHolder.groupList provides. The fragment registers itself in that holder's
 * listener list when its view is created and removes itself when the view is destroyed. While
 * registered, state and config callbacks replace the fields mode and config and call refreshUi.
 * buildItems must create the rows before refreshUi can touch them. refreshUi then sets each row's
 * visibility and control value from mode and config.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import actions.ClickAction;

import adas.AdasHolder;
import adas.SelectionListener;

import build.BuildFlags;

import grouplist.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISeekBar;
import com.zallalor.valbenex.ui.widget.UISwitch;

import git.my.adas.base.AdasConfig;
import git.my.lib.widget.UISwitchMulti;
import git.my.lib.widget.grouplist.UICommonListItemView;

import listeners.CheckedAction;
import listeners.ConfigCheckedListener;
import listeners.ConfigSelectedListener;
import listeners.SpeedSeekListener;

import java.util.ArrayList;

import device.AdasCallback;
import device.AdasEvent;
import device.DeviceSource;

/**
 * As an AdasCallback, the fragment receives device-side state and config changes and feeds them
 * back into the same controls it built.
 */
public class AdasFragment extends TabSettingsFragment implements AdasCallback {

    /**
     * Rows returned by addItem are kept so refreshUi can toggle their visibility. testSpeedItem,
     * debugItem and debugDataItem are also nulled in onDestroyView.
     */
    public UICommonListItemView calibrateItem;
    public UICommonListItemView ldwItem;
    public UICommonListItemView fcwItem;
    public UICommonListItemView fvsaItem;
    public UICommonListItemView vbItem;
    public UICommonListItemView warningSoundItem;
    public UICommonListItemView ldwSensitivityItem;
    public UICommonListItemView fcwSensitivityItem;
    public UICommonListItemView ldwMinVelocityItem;
    public UICommonListItemView ldwMinVelocityBarItem;
    public UICommonListItemView fcwMinVelocityItem;
    public UICommonListItemView fcwMinVelocityBarItem;
    public UICommonListItemView versionItem;
    public UICommonListItemView testSpeedItem;
    public UICommonListItemView debugItem;
    public UICommonListItemView debugDataItem;

    /**
     * Each build creates only one of adasSwitch or adasModeSwitch, depending on the mode count. If
     * neither exists, refreshUi treats the list as not built.
     */
    public UISwitch adasSwitch;
    public UISwitchMulti adasModeSwitch;
    public UIButton calibrateButton;
    public UISwitch ldwSwitch;
    public UISwitch fcwSwitch;
    public UISwitch fvsaSwitch;
    public UISwitch vbSwitch;
    public UISwitchMulti warningSoundSwitch;
    public UISwitchMulti ldwSensitivitySwitch;
    public UISwitchMulti fcwSensitivitySwitch;
    public UISeekBar ldwMinVelocityBar;
    public UISeekBar fcwMinVelocityBar;
    public UISwitch debugSwitch;
    public UISwitch debugDataSwitch;
    public UISeekBar testSpeedBar;

    /**
     * A mode of 0 is the off state: the switch is unchecked and the first multi-switch entry reads
     * "off". Any other mode lets the feature rows show. A null config hides every feature row.
     */
    public int mode;
    public AdasConfig config;

    @Override
    public final void buildItems() {
        final GroupListBuilder builder = new GroupListBuilder(context);

        final String extra = "(" + context.getString(R.string.group_setting_adas_desc)+") ";
        builder.setTitle(context.getString(R.string.group_setting_adas)+ " "+ extra);

        // The count is the number of modes the source reports. At zero or below, only the titled,
        // empty group is attached and every control stays null, so refreshUi later returns at
        // once.
        final GroupListBuilder parent = AdasHolder.groupList;
        final int count = ((DeviceSource)parent.source).count();
        if (count <= 0) {
            builder.addTo(binding.contentView);
            return;
        }

        this.mode = ((DeviceSource)parent.source).getMode();
        this.config = ((DeviceSource)parent.source).getConfig();

        if (count == 2) { // only on/off: a plain switch
            adasSwitch = new UISwitch(context);
            // Any nonzero mode checks the plain switch, and its CheckedAction carries code 0.
            adasSwitch.setChecked(this.mode != 0);
            addItem(builder, context.getString(R.string.item_setting_adas_switch), null, adasSwitch);
            adasSwitch.setOnCheckedChangeListener(new CheckedAction(0));
        } else { // one entry per mode, the first one is "off"
            // Example: with a count of 3 the labels become the "off" string, then a_2.b(1,
            // "ADAS"), then a_2.b(2, "ADAS").
            String[] params = new String[count];
            int idx = 0;
            while (idx < count) {
                if (idx == 0) {
                    params[idx] = context.getString(git.my.camera.core.R.string.common_off);
                } else {
                    params[idx] = androidx.appcompat.graphics.drawable.a_2.b(idx, "ADAS");
                }
                idx += 1;
            }
            adasModeSwitch = new UISwitchMulti(context);
            adasModeSwitch.setItemsArray(params);
            // The mode is used directly as the item index, so it is expected to lie in 0..count-1.
            adasModeSwitch.setCurrentItem(this.mode);
            adasModeSwitch.setOnItemSelectedListener(new SelectionListener(14));
            addItem(builder, context.getString(R.string.item_setting_adas_switch), null, adasModeSwitch);
        }


        calibrateButton = new UIButton(context);
        calibrateButton.setText(context.getString(R. string.item_setting_adas_calibrate));
        // The click action is given code 10 and this fragment.
        calibrateButton.setOnClickListener(new ClickAction(10,this));
        calibrateItem = addItem(builder, context.getString(R.string.item_setting_adas_calibrate), null, calibrateButton);


        ldwSwitch = new UISwitch(context);
        // A null config leaves the switch unchecked here. refreshUi rewrites the checked state
        // after the list is attached.
        ldwSwitch.setChecked(config != null && config.ldwEnable != 0);
        // The number passed to ConfigCheckedListener tells the switches apart. The codes 0 to 5
        // are each used exactly once in this class: 0 debug, 1 debugData, 2 ldw, 3 fcw, 4 fvsa and
        // 5 vb.
        ldwSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 2));
        ldwItem = addItem(builder, context.getString(R.string.item_setting_adas_ldw_enable), null, ldwSwitch);


        fcwSwitch = new UISwitch(context);
        fcwSwitch.setChecked(config != null && config.fcwEnable != 0);
        fcwSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 3));
        fcwItem = addItem(builder, context.getString(R.string.item_setting_adas_fcw_enable), null, fcwSwitch);


        fvsaSwitch = new UISwitch(context);
        fvsaSwitch.setChecked(config != null && config.fvsaEnable != 0);
        fvsaSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 4));
        fvsaItem = addItem(builder, context.getString(R.string.item_setting_adas_fvsa_enable), null, fvsaSwitch);


        vbSwitch = new UISwitch(context);
        vbSwitch.setChecked(config != null && config.vbEnable != 0);
        vbSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 5));
        vbItem = addItem(builder, context.getString(R.string.item_setting_adas_vb_enable), null, vbSwitch);


        // No selection is set here. refreshUi picks the item as config.warningSound modulo the
        // item count, so a value of 3 with two items selects index 1.
        warningSoundSwitch = new UISwitchMulti(context);
        warningSoundSwitch.setItemsArray(
                new String[] {
                        context.getString(R.string.item_setting_adas_warning_sound_phrase),
                        context.getString(R.string.item_setting_adas_warning_sound_didi) });
        // ConfigSelectedListener codes in this class are 1 for warning sound, 2 for ldw
        // sensitivity and 0 for fcw sensitivity.
        warningSoundSwitch.setOnItemSelectedListener(new ConfigSelectedListener(this, 1));
        warningSoundItem = addItem(builder, context.getString(R.string.item_setting_adas_warning_sound), null, warningSoundSwitch);

        ldwSensitivitySwitch = new UISwitchMulti(context);
        ldwSensitivitySwitch.setItemsArray(
                new String[] {
                        context.getString(git.my.camera.core.R.string.common_low),
                        context.getString(git.my.camera.core.R.string.common_middle),
                        context.getString(git.my.camera.core.R.string.common_high) });
        ldwSensitivitySwitch.setOnItemSelectedListener(new ConfigSelectedListener(this, 2));
        ldwSensitivityItem = addItem(builder, context.getString(R.string.item_setting_adas_ldw_sensitivity), null, ldwSensitivitySwitch);

        fcwSensitivitySwitch = new UISwitchMulti(context);
        fcwSensitivitySwitch.setItemsArray(
                new String[] {
                        context.getString(git.my.camera.core.R.string.common_low),
                        context.getString(git.my.camera.core.R.string.common_middle),
                        context.getString(git.my.camera.core.R.string.common_high) });
        fcwSensitivitySwitch.setOnItemSelectedListener(new ConfigSelectedListener(this, 0));
        fcwSensitivityItem = addItem(builder, context.getString(R.string.item_setting_adas_fcw_sensitivity), null, fcwSensitivitySwitch);

        // The detail text starts empty and is filled by refreshUi through formatSpeed.
        ldwMinVelocityItem = addItem(builder, context.getString(R.string.item_setting_adas_ldw_min_velocity), "", null);
        ldwMinVelocityItem.setSeparatorStyle(1);
        ldwMinVelocityBar = new UISeekBar(context);
        // The progress range is 0..30. refreshUi sets it to ldwMinVelocity minus 30, so a minimum
        // of 45 gives a progress of 15.
        ldwMinVelocityBar.setMax(30);

        // The bar is made 50 pixels narrower than the fragment width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(fragmentWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        ldwMinVelocityBar.setLayoutParams(layoutParams);

        // SpeedSeekListener indices in this class are 0 for ldw, 1 for fcw and 2 for test speed.
        ldwMinVelocityBar.setOnSeekBarChangeListener(new SpeedSeekListener(this, 0));
        // The bar sits in its own unlabelled row under the label row, and refreshUi shows or hides
        // both rows together.
        ldwMinVelocityBarItem = addItem(builder, "", null, ldwMinVelocityBar);

        fcwMinVelocityItem = addItem(builder, context.getString(R.string.item_setting_adas_fcw_min_velocity), "", null);
        fcwMinVelocityItem.setSeparatorStyle(1);
        fcwMinVelocityBar = new UISeekBar(context);
        // refreshUi sets this bar's progress to fcwMinVelocity minus 20, so a minimum of 40 gives
        // 20 on the 0..30 range.
        fcwMinVelocityBar.setMax(30);

        FrameLayout.LayoutParams lvopt4FmcwMinVelocity = new FrameLayout.LayoutParams(fragmentWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        fcwMinVelocityBar.setLayoutParams(lvopt4FmcwMinVelocity);
        fcwMinVelocityBar.setOnSeekBarChangeListener(new SpeedSeekListener(this,1));
        fcwMinVelocityBarItem = addItem(builder, "", null, fcwMinVelocityBar);

        versionItem = addItem(builder, context.getString(R.string.item_setting_adas_version), "", null);

        testSpeedBar = new UISeekBar(context);
        testSpeedBar.setMax(150);
        // Integer arithmetic multiplies before dividing: a fragment width of 900 gives a 600-pixel
        // bar.
        FrameLayout.LayoutParams testSpeedParams = new FrameLayout.LayoutParams(fragmentWidth * 2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        testSpeedBar.setLayoutParams(testSpeedParams);
        testSpeedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this, 2));

        testSpeedItem = addItem(builder, context.getString(R.string.item_setting_adas_test_speed), null, testSpeedBar);
        // The horizontal orientation puts the bar beside the label instead of below it.
        testSpeedItem.setOrientation(LinearLayout.HORIZONTAL);

        debugSwitch = new UISwitch(context);
        debugSwitch.setChecked(config != null && config.debug);
        debugSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 0));
        debugItem = addItem(builder, context.getString(R.string.tab_debug), null, debugSwitch);

        debugDataSwitch = new UISwitch(context);
        debugDataSwitch.setChecked(config != null && config.debugData);
        debugDataSwitch.setOnCheckedChangeListener(new ConfigCheckedListener(this, 1));
        debugDataItem = addItem(builder, context.getString(R.string.tab_debug_data), null, debugDataSwitch);

        // The list is attached first, and refreshUi then applies config values and visibility. The
        // steps above only set initial checked states and selection lists.
        builder.addTo(binding.contentView);
        refreshUi();
    }

    @Override
    public final void onSourceReady(DeviceSource source) {

    }

    @Override
    public final void onSourceOpened(DeviceSource source) {

    }

    @Override
    public final void onSourceClosed(DeviceSource source) {

    }

    @Override
    public final void onSourceLost(DeviceSource source) {
        // Nothing in this class hides the empty view again after it is shown here.
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSourceFailed(DeviceSource source) {
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStateLoaded(DeviceSource source, int mode, String defval, boolean limited, AdasConfig config)
    {
        // The defval and limited arguments are ignored. Only mode and config are stored before the
        // refresh and the hideLoading call.
        this.mode = mode;
        this.config = config;
        refreshUi();
        hideLoading();
    }

    @Override
    public final void onConfigChanged(DeviceSource source, AdasConfig config) {
        // Mode is left as it was. Only the config is replaced.
        this.config = config;
        refreshUi();
        hideLoading();
    }

    @Override
    public final void onError(DeviceSource source, int errno, String message) {

    }

    @Override
    public final void onEvent(DeviceSource source, AdasEvent event, int score, int level) {

    }

    @Override
    public final void onStatusChanged(DeviceSource source, int state) {

    }

    /**
     * A negative value reads as the "off" string. Any other value is formatted with its unit, so
     * 60 becomes "60 km/h".
     */
    public final String formatSpeed(int val) {
        if (val < 0) return context.getString(git.my.camera.core.R.string.common_off);
        return String.format("%d km/h", val);
    }

    public final void refreshUi() {
        // Neither switch exists before buildItems runs or after it returned early. In those cases
        // the item fields are null and the calls below would fail.
        if (adasSwitch == null && adasModeSwitch == null) return;

        if (config != null) {
            calibrateItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);

            ldwItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            ldwSwitch.setChecked(config.ldwEnable != 0);

            fcwItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            fcwSwitch.setChecked(config.fcwEnable != 0);

            fvsaItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            fvsaSwitch.setChecked(config.fvsaEnable != 0);

            // -1 means the device has no such option
            vbItem.setVisibility(mode != 0 && config.vbEnable != -1 ? View.VISIBLE : View.GONE);
            vbSwitch.setChecked(config.vbEnable != 0);

            warningSoundItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            // The modulo keeps the index within the item count, so an ldw sensitivity of 4 across
            // three items selects index 1.
            warningSoundSwitch.setCurrentItem(config.warningSound % warningSoundSwitch.getItemCount());

            ldwSensitivityItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            ldwSensitivitySwitch.setCurrentItem(config.ldwSensitivity % ldwSensitivitySwitch.getItemCount());

            fcwSensitivityItem.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
            fcwSensitivitySwitch.setCurrentItem(config.fcwSensitivity % fcwSensitivitySwitch.getItemCount());

            // the seek bars start at the lowest selectable speed
            int ldwMin = config.ldwMinVelocity;
            // A minimum of 0 or below hides both the label row and the bar row, even when the mode
            // is on.
            ldwMinVelocityItem.setVisibility(mode != 0 && ldwMin > 0 ? View.VISIBLE : View.GONE);
            ldwMinVelocityBarItem.setVisibility(mode != 0 && ldwMin > 0 ? View.VISIBLE : View.GONE);
            // The row's detail text shows the raw configured speed. Only the bar position is
            // offset.
            ldwMinVelocityItem.setDetailText(formatSpeed(ldwMin));
            ldwMinVelocityBar.setProgress(ldwMin - 30);

            int fcwMin = config.fcwMinVelocity;
            fcwMinVelocityItem.setVisibility(mode != 0 && fcwMin > 0 ? View.VISIBLE : View.GONE);
            fcwMinVelocityBarItem.setVisibility(mode != 0 && fcwMin > 0 ? View.VISIBLE : View.GONE);
            fcwMinVelocityItem.setDetailText(formatSpeed(fcwMin));
            fcwMinVelocityBar.setProgress(fcwMin - 20);

            // The version row appears only for a non-empty version string.
            versionItem.setVisibility(mode != 0 && !TextUtils.isEmpty(config.version) ? View.VISIBLE : View.GONE);
            versionItem.setDetailText(config.version);

            int ts = config.testSpeed;
            // In debug builds the row shows whenever the mode is on. In other builds it shows only
            // for a non-negative test speed.
            testSpeedItem.setVisibility (mode != 0 && (BuildFlags.debug || ts >= 0) ? View.VISIBLE : View.GONE);
            testSpeedItem.setDetailText(formatSpeed(ts));
            // A negative test speed shows "off" as text and parks the bar at 0.
            if (ts < 0) {
                testSpeedBar.setProgress(0);
            } else {
                testSpeedBar.setProgress(config.testSpeed);
            }

            // The debug rows appear in debug builds, or whenever the device already has that
            // option enabled.
            debugItem.setVisibility(mode != 0 && (BuildFlags.debug || config.debug) ? View.VISIBLE : View.GONE);
            debugSwitch.setChecked(config.debug);
            debugDataItem.setVisibility(mode != 0 && (BuildFlags.debug || config.debugData) ? View.VISIBLE : View.GONE);
            debugDataSwitch.setChecked(config.debugData);
        } else {
            // Only the feature rows are hidden. The mode control itself stays visible, so the mode
            // can still be changed.
            calibrateItem.setVisibility(View.GONE);
            ldwItem.setVisibility(View.GONE);
            fcwItem.setVisibility(View.GONE);
            fvsaItem.setVisibility(View.GONE);
            vbItem.setVisibility(View.GONE);
            warningSoundItem.setVisibility(View.GONE);
            ldwSensitivityItem.setVisibility(View.GONE);
            fcwSensitivityItem.setVisibility(View.GONE);
            ldwMinVelocityItem.setVisibility(View.GONE);
            ldwMinVelocityBarItem.setVisibility(View.GONE);
            fcwMinVelocityItem.setVisibility(View.GONE);
            fcwMinVelocityBarItem.setVisibility(View.GONE);
            versionItem.setVisibility(View.GONE);
            testSpeedItem.setVisibility(View.GONE);
            debugItem.setVisibility(View.GONE);
            debugDataItem.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((ArrayList) AdasHolder.groupList.listeners).add(this);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ((ArrayList) AdasHolder.groupList.listeners).remove(this);
        // These three rows are cleared so that onHiddenChanged skips them after the view is
        // destroyed. The other row fields keep their references.
        testSpeedItem = null;
        debugItem = null;
        debugDataItem = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Uses the same conditions as refreshUi, but only for the three debug-related rows. The
        // null checks cover a destroyed view or a config that has not arrived yet.
        if (!hidden) {
            if (testSpeedItem != null && config != null) {
                testSpeedItem.setVisibility(mode != 0 && (BuildFlags.debug || config.testSpeed >= 0) ? View.VISIBLE : View.GONE);
            }
            if (debugItem != null && config != null) {
                debugItem.setVisibility(mode != 0 && (BuildFlags.debug || config.debug) ? View.VISIBLE : View.GONE);
            }
            if (debugDataItem != null && config != null) {
                debugDataItem.setVisibility(mode != 0 && (BuildFlags.debug || config.debugData) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
