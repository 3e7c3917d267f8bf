/*
 * Builds a settings dialog for a recorder reached through ProxyService.getDelegate(), with
 * optional ADAS and map tabs, and turns user edits into device calls, preference writes or calls
 * on the top MainActivity. setupViews inflates the main panel, then the ADAS panel when the core
 * is active and has a config, then the map panel for a CN locale, and shows the tab bar only if
 * one of those exists. Controls are filled from PrefStore or from the recorder's cached config,
 * settings and status, mostly before their listeners are attached, so filling them sends nothing
 * back. The callbacks switch on view ids; the ISP rows share value fields between their plus and
 * minus buttons and their bars, and the canApply throttle spaces their sends at least 500 ms
 * apart.
 */
package app.valbenex.upload;

import app.dvr.client.AdasProxyService;
import app.device.util.DisplayState;
import app.dvr.util.ActivityStack;
import app.dvr.util.PrefStore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coredvr.DvrConfig;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.dvr.service.ProxyService;

/**
 * Acts as its own listener for clicks, toggles, radio groups and seek bars; each callback switches
 * on the view or group id, so a control reaches the device only if setupViews registered this
 * dialog on it. The map panel's toggles are given a TogglePanelListener instead, and their changes
 * go to that listener.
 */
public class SettingsDialog extends BaseDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Passes the transparent light dialog style and both scale factors straight to BaseDialog; the
     * views themselves are built in setupViews.
     */
    public SettingsDialog(Context context, float scaleWidth, float scaleHeight) {
        super(context, R.style.dialog_transparent_light, scaleWidth, scaleHeight);
    }

    /**
     * Tab strip holding the main, ADAS and map tabs; it is made visible only when at least one tab
     * besides the main one was set up.
     */
    public LinearLayout tabBar;
    /**
     * Tab views stay null until setupViews finds them, and every tab case in onClick null-checks
     * them because the ADAS and map tabs exist only under their conditions. The selected tab
     * carries the rect_bg drawable; unselected ones get a transparent background.
     */
    public TextView mainTab;
    public TextView adasTab;
    public TextView mapTab;
    /**
     * Panels inflated into contentContainer; one is VISIBLE at a time and the others are GONE, and
     * the tab cases in onClick switch which one that is.
     */
    public View mainPanel;
    public View adasPanel;
    public View mapPanel;
    /**
     * Frame that stacks each inflated panel at full size, centred, using the params built in
     * setupViews.
     */
    public FrameLayout contentContainer;

    /**
     * Copy of the ADAS settings read once in setupViews; each ADAS toggle, sensitivity radio and
     * speed bar edits this object and pushes the whole of it back with setAdasConfig, so every
     * push also carries the values changed earlier in this dialog.
     */
    public AdasConfig adasConfig;

    /**
     * Labels beside the two ADAS speed bars, redrawn while dragging in onProgressChanged, while
     * the value itself is sent only when the finger lifts.
     */
    public TextView warnSpeedText;
    public TextView alertSpeedText;

    /**
     * Throttle gate for the ISP rows: true lets one adjustment out, throttle sets it false and a
     * posted task sets it back to true 500 ms later. Every send from the ISP buttons, bars and
     * restore button checks it first.
     */
    public boolean canApply = true;
    /**
     * Last brightness value read at build time or sent since; the plus and minus buttons step from
     * it, and the bar's progress is currentValue minus minLimit.
     */
    public int currentValue;
    /**
     * Device default brightness; in the week 1 branch the window of 20 either side is built around
     * it.
     */
    public int rawValue;

    /**
     * Inclusive bounds for brightness sends. The week 1 branch derives them from rawValue with the
     * DvrSettings helpers; the AHD branch fixes them at 16 and 117.
     */
    public int minLimit;
    public int maxLimit;
    /**
     * Assigned only in the ISP branches, before the plus and minus buttons get their listener, so
     * the onClick cases that move it always find it set.
     */
    public SeekBar valueSeekBar;
    /**
     * The ISP row container, found only in an ISP branch; throttle posts its delayed task on this
     * view and leaves the gate open while it is null.
     */
    public View featurePanel;

    /**
     * Contrast state in the same shape as brightness: the value last read or sent, the device
     * default, the inclusive send range, and the bar whose progress is the value minus
     * contrastMin.
     */
    public int contrastValue;
    public int contrastDefault;
    public int contrastMin;
    public int contrastMax;
    public SeekBar contrastSeekBar;

    /**
     * Saturation state in the same shape as contrast, with progress measured from saturationMin.
     */
    public int saturationValue;
    public int saturationDefault;
    public int saturationMin;
    public int saturationMax;
    public SeekBar saturationSeekBar;
    /**
     * Chroma state has no stored default and is filled only by the AHD branch, the only branch
     * that shows the chroma row and wires its controls.
     */
    public int chromaValue;
    public int chromaMin;
    public int chromaMax;
    public SeekBar chromaSeekBar;


    /**
     * Builds the panels in a fixed order: main panel first, then the ADAS and map panels if their
     * conditions hold, then the tab bar, which depends on whether either of those tabs exists.
     * Within each row the stored value is applied before the listener is attached, so filling in
     * the controls sends no command back to the device.
     */
    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_settings);

        tabBar = (LinearLayout) findViewById(R.id.tab_view);
        contentContainer = (FrameLayout) findViewById(R.id.content_view);

        // One layout-params object is shared by all three panels, each filling the content frame
        // and centred in it.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // 主设置
        ProxyService.getDelegate().pausePlayback();
        {
            // Playback is paused on the recorder before any panel is built. The main panel is
            // always built and starts as the visible panel.
            mainPanel = LayoutInflater.from(getContext()).inflate(R.layout.settings_dvr, null);
            mainPanel.setLayoutParams(params);
            contentContainer.addView(mainPanel);
            mainPanel.setVisibility(View.VISIBLE);
            // 悬浮窗、拍照声音、通知、主码流
            {
                // These toggles and the stream mode come from local preferences, so they are
                // filled even when the recorder has not synced. Checking before
                // setOnCheckedChangeListener keeps the initial setChecked from writing the same
                // value straight back; the notification toggle only gets the listener.
                ToggleButton button = (ToggleButton) mainPanel.findViewById(R.id.settings_dvr_window_tb);
                button.setChecked(PrefStore.getBoolean(getContext(), "is_window", false));
                button.setOnCheckedChangeListener(this);
                button = (ToggleButton) mainPanel.findViewById(R.id.settings_dvr_snapshot_sound_tb);
                button.setChecked(PrefStore.getBoolean(getContext(), "is_snapshot_sound", false));
                button.setOnCheckedChangeListener(this);
                ((ToggleButton) mainPanel.findViewById(R.id.settings_dvr_notification_tb)).setOnCheckedChangeListener(this);
                // Read directly from the SharedPreferences file named by PrefStore.config; a
                // missing key gives 0, which checks the default radio, and a stored value other
                // than 0 or 1 leaves both radios unchecked.
                int h264Mode = getContext().getSharedPreferences(PrefStore.config.name, PrefStore.config.mode).getInt("h264_mode", 0);
                ((RadioButton) mainPanel.findViewById(R.id.h246_mode_default_rb)).setChecked(h264Mode == 0);
                ((RadioButton) mainPanel.findViewById(R.id.h246_mode_smart_rb)).setChecked(h264Mode == 1);
                ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_h264_mode_rg)).setOnCheckedChangeListener(this);
            }
            // Cached snapshots of the recorder's config, settings and status; the recorder rows
            // below read these objects instead of asking the device for each row.
            DvrConfig cfgCache = ProxyService.getDelegate().getConfig();
            DvrSettings setCache = ProxyService.getDelegate().getSettings();
            DvrStatus statusCache = ProxyService.getDelegate().getStatus();
            // Every recorder-backed row below is gated on both config and settings being present
            // and synced; when either is not, those rows are not made visible here and get no
            // listener, so they cannot send anything.
            if (cfgCache != null && cfgCache.isSync()) {
                if (setCache != null && setCache.isSync()) {
                    // 录音
                    {
                        // Checked from cfgCache.isAudioEnable; onCheckedChanged sends lockFile
                        // when it is turned on and clearLock when it is turned off.
                        final ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.settings_dvr_audio_tb));
                        button.setChecked(cfgCache.isAudioEnable());
                        button.setOnCheckedChangeListener(this);
                    }
                    // GPS
                    {
                        // The GPS row is shown whenever both caches are synced; its changes go out
                        // through setLoop.
                        mainPanel.findViewById(R.id.settings_dvr_gps_layout).setVisibility(View.VISIBLE);
                        final ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.settings_dvr_gps_tb));
                        button.setChecked(cfgCache.isGpsEnable());
                        button.setOnCheckedChangeListener(this);
                    }
                    // 主摄像头
                    {
                        // The camera row needs a multi status and a default position other than
                        // -1; 0 checks the front radio and 1 the rear, and any other value shows
                        // the row with neither checked.
                        if (statusCache != null && statusCache.isMulti()) {
                            int pos = cfgCache.getPositionDefault();
                            if (pos != -1) {
                                mainPanel.findViewById(R.id.settings_dvr_position_layout).setVisibility(View.VISIBLE);
                                ((RadioButton) mainPanel.findViewById(R.id.position_front_rb)).setChecked(pos == 0);
                                ((RadioButton) mainPanel.findViewById(R.id.position_rear_rb)).setChecked(pos == 1);

                                ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_position_rg)).setOnCheckedChangeListener(this);
                            }
                        }
                    }
                    // 画面比例
                    {
                        mainPanel.findViewById(R.id.settings_dvr_preview_layout).setVisibility(View.VISIBLE);
                        // When is_full_screen was never stored, the default follows the display: a
                        // width of 1280 and height of 720 gives true and checks full screen, while
                        // 720 by 1280 gives false and checks auto adapt.
                        boolean isFullScreen = PrefStore.getBoolean(getContext(),
                                "is_full_screen", DisplayState.getInstance().width > DisplayState.getInstance().height);
                        ((RadioButton) mainPanel.findViewById(R.id.preview_full_screen_rb)).setChecked(isFullScreen);
                        ((RadioButton) mainPanel.findViewById(R.id.preview_auto_adapt_rb)).setChecked(!isFullScreen);

                        ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_preview_rg)).setOnCheckedChangeListener(this);
                    }
                    // 记录时间
                    if (statusCache != null && (statusCache.getWeek() == 0
                            || statusCache.getWeek() == 1
                            || statusCache.getWeek() == 2)) {
                        // Week values 0, 1 and 2 show the reverse toggle and the record-time row.
                        // Within the row, the 1-minute radio is made visible only for weeks 0 and
                        // 2, and the 5-minute one only for week 1.
                        mainPanel.findViewById(R.id.settings_dvr_reverse_layout).setVisibility(View.VISIBLE);

                        // 前后循环
                        {
                            ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.settings_dvr_reverse_tb));
                            button.setChecked(setCache.isReverse());
                            button.setOnCheckedChangeListener(this);
                        }

                        mainPanel.findViewById(R.id.settings_dvr_time_layout).setVisibility(View.VISIBLE);
                        // The record time must be 1, 2, 3 or 5 to check a radio; any other value
                        // leaves the group with nothing checked. The chosen minute count is later
                        // sent back through setBrightness.
                        int mode = setCache.getRecordTime();
                        {
                            RadioButton radio = (RadioButton) mainPanel.findViewById(R.id.time_1_min_rb);
                            radio.setChecked(mode == 1);
                            if (statusCache != null && (statusCache.getWeek() == 0 || statusCache.getWeek() == 2)) {
                                radio.setVisibility(View.VISIBLE);
                                mainPanel.findViewById(R.id.time_1_min_block).setVisibility(View.VISIBLE);
                            }
                        }
                        ((RadioButton) mainPanel.findViewById(R.id.time_2_min_rb)).setChecked(mode == 2);
                        ((RadioButton) mainPanel.findViewById(R.id.time_3_min_rb)).setChecked(mode == 3);
                        {
                            RadioButton radio = (RadioButton) mainPanel.findViewById(R.id.time_5_min_rb);
                            radio.setChecked(mode == 5);
                            if (statusCache != null && statusCache.getWeek() == 1) {
                                radio.setVisibility(View.VISIBLE);
                                mainPanel.findViewById(R.id.time_5_min_block).setVisibility(View.VISIBLE);
                            }
                        }

                        ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_time_rg)).setOnCheckedChangeListener(this);
                    }
                    // 夜视模式
                    if (statusCache != null && statusCache.getWeek() == 1) {
                        // Night vision appears only for week 1; its toggle drives setDialogMode on
                        // the top MainActivity rather than a delegate call.
                        mainPanel.findViewById(R.id.night_vision_layout).setVisibility(View.VISIBLE);
                        {
                            ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.settings_dvr_night_vision_tb));
                            button.setChecked(setCache.isNightVision());
                            button.setOnCheckedChangeListener(this);
                        }
                    }
                    // 亮度
                    if (statusCache != null && statusCache.getWeek() == 0) {
                        // The brightness bar is shown only for week 0 and spans 0 to 100; the
                        // stored level becomes the progress before the listener is attached, and
                        // the value is sent with setMode only when the finger lifts in
                        // onStopTrackingTouch.
                        mainPanel.findViewById(R.id.brightness_bar_layout).setVisibility(View.VISIBLE);
                        int level = setCache.getBrightness();
                        SeekBar bar = (SeekBar) mainPanel.findViewById(R.id.brightness_bar);
                        bar.setMax(100);
                        bar.setProgress(level);
                        bar.setOnSeekBarChangeListener(this);
                    }
                    // g-sensor
                    if (statusCache != null && (statusCache.getWeek() == 0)) {
                        // A level of -1 keeps the G-sensor row hidden. Levels 0 to 3 check off,
                        // low, middle and high, and onCheckedChanged sends the chosen level back
                        // through setSpeed.
                        int gsensor = setCache.getGSensorSensitivity();
                        if (gsensor != -1) {
                            mainPanel.findViewById(R.id.settings_dvr_g_sensor_layout).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.g_sensor_off_rb)).setChecked(gsensor == 0);
                            ((RadioButton) mainPanel.findViewById(R.id.g_sensor_low_rb)).setChecked(1 == gsensor);
                            ((RadioButton) mainPanel.findViewById(R.id.g_sensor_middle_rb)).setChecked(2 == gsensor);
                            ((RadioButton) mainPanel.findViewById(R.id.g_sensor_high_rb)).setChecked(3 == gsensor);
                            ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_g_sensor_sensitivity_rg)).setOnCheckedChangeListener(this);
                        }
                        // Status and beep sounds are shown together only if neither is -1. Status
                        // levels 0 to 3 check off, low, middle and high; beep treats any non-zero
                        // value as on, so a stored 2 checks the on radio.
                        int statusSound = setCache.getVoiceStatus();
                        int operationSound = setCache.getVoiceBeep();
                        if (statusSound != -1 && operationSound != -1) {
                            mainPanel.findViewById(R.id.settings_dvr_voice_status_layout).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_status_high_rb)).setChecked(3 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_status_off_rb)).setChecked(0 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_status_low_rb)).setChecked(1 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_status_middle_rb)).setChecked(2 == statusSound);
                            ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_voice_status_rg)).setOnCheckedChangeListener(this);

                            mainPanel.findViewById(R.id.settings_dvr_voice_beep_layout).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_beep_off_rb)).setChecked(0 == operationSound);
                            ((RadioButton) mainPanel.findViewById(R.id.voice_beep_on_rb)).setChecked(0 != operationSound);
                            ((RadioGroup) mainPanel.findViewById(R.id.settings_dvr_voice_beep_rg)).setOnCheckedChangeListener(this);
                        }
                    }

                    // The week 1 ISP branch: brightness, contrast and saturation each get bounds
                    // built around their device default with the DvrSettings helpers and 20, on a
                    // bar from 0 to 40. Progress is the current value minus the lower bound: with
                    // minLimit 30 and a current value of 42 the bar starts at 12.
                    if (statusCache != null && statusCache.getWeek() == 1 && setCache.isLoadedDefault()) {
                        featurePanel = mainPanel.findViewById(R.id.isp_layout);
                        featurePanel.setVisibility(View.VISIBLE);

                        TextView name = (TextView) mainPanel.findViewById(R.id.isp_title_tv);
                        name.setText(R.string.isp_title);

                        currentValue = setCache.getBright();
                        rawValue = setCache.getBrightDefault();

                        // A current value outside the bounds gives a progress outside the bar's
                        // range, which SeekBar clamps to the nearest end.
                        minLimit = DvrSettings.subtractClampedToZero(rawValue, 20);
                        maxLimit = DvrSettings.addClampedToZero(rawValue, 20);

                        int value = currentValue - minLimit;
                        valueSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_bright_bar);
                        valueSeekBar.setMax(40);
                        valueSeekBar.setProgress(value);
                        valueSeekBar.setOnSeekBarChangeListener(this);

                        // The plus and minus buttons step the same currentValue the bar shows; see
                        // onClick.
                        View plusBrightView = mainPanel.findViewById(R.id.isp_bright_add_iv);
                        plusBrightView.setOnClickListener(this);
                        View minusBrightView = mainPanel.findViewById(R.id.isp_bright_cut_iv);
                        minusBrightView.setOnClickListener(this);

                        contrastValue = setCache.getContrast();
                        contrastDefault = setCache.getContrastDefault();

                        contrastMin = DvrSettings.subtractClampedToZero(contrastDefault, 20);
                        contrastMax = DvrSettings.addClampedToZero(contrastDefault, 20);

                        int contrastValueInt = contrastValue - contrastMin;
                        contrastSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_contrast_bar);
                        contrastSeekBar.setMax(40);
                        contrastSeekBar.setProgress(contrastValueInt);
                        contrastSeekBar.setOnSeekBarChangeListener(this);

                        View plusContrastView = mainPanel.findViewById(R.id.isp_contrast_add_iv);
                        plusContrastView.setOnClickListener(this);
                        View minusContrastView = mainPanel.findViewById(R.id.isp_contrast_cut_iv);
                        minusContrastView.setOnClickListener(this);

                        saturationValue = setCache.getSaturation();
                        saturationDefault = setCache.getSaturationDefault();

                        saturationMin = DvrSettings.subtractClampedToZero(saturationDefault, 20);
                        saturationMax = DvrSettings.addClampedToZero(saturationDefault, 20);
                        int saturationValueInt = saturationValue - saturationMin;
                        saturationSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_saturation_bar);
                        saturationSeekBar.setMax(40);
                        saturationSeekBar.setProgress(saturationValueInt);
                        saturationSeekBar.setOnSeekBarChangeListener(this);

                        View plusSaturationView = mainPanel.findViewById(R.id.isp_saturation_add_iv);
                        plusSaturationView.setOnClickListener(this);
                        View minusSaturationView = mainPanel.findViewById(R.id.isp_saturation_cut_iv);
                        minusSaturationView.setOnClickListener(this);

                        // Restore default is gated by the same throttle; onClick sends clearCache
                        // and leaves the local values and bars as they are.
                        View resetView = mainPanel.findViewById(R.id.isp_restore_default_btn);
                        resetView.setOnClickListener(this);
                    }

                    // The AHD branch runs for week 0 multi recorders with loaded defaults whose
                    // version string contains AHD in any letter case. Because it needs week 0 and
                    // the branch above needs week 1, at most one of the two ISP setups runs, and
                    // both write the same fields and featurePanel.
                    if (statusCache != null && statusCache.getWeek() == 0 && setCache.isLoadedDefault() && statusCache.isMulti()) {
                        String encoder = ProxyService.getDelegate().getVersion();
                        if (encoder != null && encoder.toUpperCase().contains("AHD")) {
                            featurePanel = mainPanel.findViewById(R.id.isp_layout);
                            featurePanel.setVisibility(View.VISIBLE);

                            TextView name = (TextView) mainPanel.findViewById(R.id.isp_title_tv);
                            name.setText(getContext().getString(R.string.isp_title));

                            // Only this branch shows the chroma row, so the chroma button and bar
                            // cases in the listeners can fire only here.
                            View brightnessLabel = mainPanel.findViewById(R.id.isp_chroma_layout);
                            brightnessLabel.setVisibility(View.VISIBLE);

                            currentValue = setCache.getBright();
                            rawValue = setCache.getBrightDefault();

                            // Fixed ranges replace the window around the default: brightness 16 to
                            // 117 makes a bar of 101 steps, so a current value of 66 starts at
                            // progress 50.
                            minLimit = 16;
                            maxLimit = 117;

                            int limitRange = maxLimit - minLimit;
                            int value = currentValue - minLimit;
                            valueSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_bright_bar);
                            valueSeekBar.setMax(limitRange);
                            valueSeekBar.setProgress(value);
                            valueSeekBar.setOnSeekBarChangeListener(this);

                            View plusBrightView = mainPanel.findViewById(R.id.isp_bright_add_iv);
                            plusBrightView.setOnClickListener(this);
                            View minusBrightView = mainPanel.findViewById(R.id.isp_bright_cut_iv);
                            minusBrightView.setOnClickListener(this);

                            contrastValue = setCache.getContrast();
                            contrastDefault = setCache.getContrastDefault();

                            // Contrast and chroma use 16 to 240, a bar of 224 steps; a contrast of
                            // 128 starts at progress 112.
                            contrastMin = 16;
                            contrastMax = 240;

                            int contrastLimitRange = contrastMax - contrastMin;
                            int contrastValueInt = contrastValue - contrastMin;
                            contrastSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_contrast_bar);
                            contrastSeekBar.setMax(contrastLimitRange);
                            contrastSeekBar.setProgress(contrastValueInt);
                            contrastSeekBar.setOnSeekBarChangeListener(this);

                            View plusContrastView = mainPanel.findViewById(R.id.isp_contrast_add_iv);
                            plusContrastView.setOnClickListener(this);
                            View minusContrastView = mainPanel.findViewById(R.id.isp_contrast_cut_iv);
                            minusContrastView.setOnClickListener(this);

                            saturationValue = setCache.getSaturation();
                            saturationDefault = setCache.getSaturationDefault();

                            // Saturation uses 80 to 240, a bar of 160 steps; a saturation of 128
                            // starts at progress 48.
                            saturationMin = 80;
                            saturationMax = 240;

                            int saturationLimitRange = saturationMax - saturationMin;
                            int saturationValueInt = saturationValue - saturationMin;
                            saturationSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_saturation_bar);
                            saturationSeekBar.setMax(saturationLimitRange);
                            saturationSeekBar.setProgress(saturationValueInt);
                            saturationSeekBar.setOnSeekBarChangeListener(this);

                            View plusSaturationView = mainPanel.findViewById(R.id.isp_saturation_add_iv);
                            plusSaturationView.setOnClickListener(this);
                            View minusSaturationView = mainPanel.findViewById(R.id.isp_saturation_cut_iv);
                            minusSaturationView.setOnClickListener(this);

                            chromaValue = setCache.getChroma();
                            setCache.getChromaDefault();

                            chromaMin = 16;
                            chromaMax = 240;

                            int chromaLimitRange = chromaMax - chromaMin;
                            int chromaValueInt = chromaValue - chromaMin;
                            chromaSeekBar = (SeekBar) mainPanel.findViewById(R.id.isp_chroma_bar);
                            chromaSeekBar.setMax(chromaLimitRange);
                            chromaSeekBar.setProgress(chromaValueInt);
                            chromaSeekBar.setOnSeekBarChangeListener(this);

                            View plusChromaView = mainPanel.findViewById(R.id.isp_chroma_add_iv);
                            plusChromaView.setOnClickListener(this);
                            View minusChromaView = mainPanel.findViewById(R.id.isp_chroma_cut_iv);
                            minusChromaView.setOnClickListener(this);

                            View resetView = mainPanel.findViewById(R.id.isp_restore_default_btn);
                            resetView.setOnClickListener(this);
                        }
                    }

                }
            }
        }

        // ADAS（默认不可见）
        if (ProxyService.getCore().isActive()) {
            // The ADAS tab and panel are built only when the core is active and returns a config;
            // otherwise adasTab stays null, which the tab cases in onClick and the tab-bar check
            // at the end of this method rely on.
            adasConfig = ProxyService.getCore().getAdasConfig();
            if (adasConfig != null) {
                adasTab = (TextView) tabBar.findViewById(R.id.tab_adas);
                adasTab.setVisibility(View.VISIBLE);
                adasTab.setBackgroundResource(android.R.color.transparent);
                adasTab.setOnClickListener(this);

                // Starts GONE under the visible main panel; the adjust row closes the dialog and
                // hands over to MainActivity in onClick.
                adasPanel = LayoutInflater.from(getContext()).inflate(R.layout.settings_adas, null);
                adasPanel.setLayoutParams(params);
                contentContainer.addView(adasPanel);
                adasPanel.setVisibility(View.GONE);
                adasPanel.findViewById(R.id.settings_adas_adjust_layout).setOnClickListener(this);

                // The capture-car, report-navi and sound-mode controls are wired only when the
                // core is an AdasProxyService; that is what lets their listener cases cast getCore
                // without a check. The values are fetched by key strings through getBoolean and
                // getInt.
                if (ProxyService.getCore() instanceof AdasProxyService) {
                    boolean showDistance = ((AdasProxyService) ProxyService.getCore()).isCaptureCar();
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_capture_car_distance_rb)).setChecked(showDistance);
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_capture_car_time_rb)).setChecked(!showDistance);
                    ((RadioGroup) adasPanel.findViewById(R.id.settings_adas_capture_car_rg)).setOnCheckedChangeListener(this);

                    boolean broadcast = ((AdasProxyService) ProxyService.getCore()).getBoolean("get_report_navi_by_proxy");
                    final ToggleButton button = ((ToggleButton) adasPanel.findViewById(R.id.settings_adas_report_navi_tb));
                    button.setChecked(broadcast);
                    button.setOnCheckedChangeListener(this);

                    // Sound modes 1 to 4 each check one radio; any other value leaves the group
                    // unchecked.
                    int mode = ((AdasProxyService) ProxyService.getCore()).getInt("get_sound_by_proxy");
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_sound_mode_1_rb)).setChecked(mode == 1);
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_sound_mode_2_rb)).setChecked(mode == 2);
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_sound_mode_3_rb)).setChecked(mode == 3);
                    ((RadioButton) adasPanel.findViewById(R.id.settings_adas_sound_mode_4_rb)).setChecked(mode == 4);
                    ((RadioGroup) adasPanel.findViewById(R.id.settings_adas_sound_mode_rg)).setOnCheckedChangeListener(this);
                }

                // FCW sensitivity 0, 1 and 2 check low, middle and high; the same numbers are
                // written back into adasConfig by the radio-group listener.
                int fcwSensitivity = adasConfig.getFcwSensitivity();
                ((RadioButton) adasPanel.findViewById(R.id.settings_adas_warn_low_rb)).setChecked(fcwSensitivity == 0);
                ((RadioButton) adasPanel.findViewById(R.id.settings_adas_warn_middle_rb)).setChecked(1 == fcwSensitivity);
                ((RadioButton) adasPanel.findViewById(R.id.settings_adas_warn_high_rb)).setChecked(2 == fcwSensitivity);
                ((RadioGroup) adasPanel.findViewById(R.id.settings_adas_warn_rg)).setOnCheckedChangeListener(this);

                // The three report toggles treat exactly 1 as enabled; any other stored value
                // shows as off, and toggling writes 1 or 0.
                ToggleButton button = ((ToggleButton) adasPanel.findViewById(R.id.settings_adas_report_ldw_tb));
                button.setChecked(1 == adasConfig.getLdwEnable());
                button.setOnCheckedChangeListener(this);

                button = ((ToggleButton) adasPanel.findViewById(R.id.settings_adas_report_fcw_tb));
                button.setChecked(1 == adasConfig.getFcwEnable());
                button.setOnCheckedChangeListener(this);

                button = ((ToggleButton) adasPanel.findViewById(R.id.settings_adas_report_stopgo_tb));
                button.setChecked(1 == adasConfig.getStopgoEnable());
                button.setOnCheckedChangeListener(this);

                // The LDW bar covers 30 to 60: progress is the speed minus 30 on a bar from 0 to
                // 30, so 45 starts at 15. The label is set here directly because the listener is
                // attached after setProgress and so does not redraw it.
                int warnSpeed = adasConfig.getLdwMinVelocity();
                warnSpeedText = (TextView) adasPanel.findViewById(R.id.settings_adas_ldw_speed_tv);
                warnSpeedText.setText(formatSpeed(R.string.settings_adas_ldw_speed, warnSpeed));
                SeekBar warnSeekbar = (SeekBar) adasPanel.findViewById(R.id.settings_adas_ldw_speed_bar);
                warnSeekbar.setMax(30);
                warnSeekbar.setProgress(warnSpeed - 30);
                warnSeekbar.setOnSeekBarChangeListener(this);

                // The FCW bar covers 20 to 50 with an offset of 20, so a speed of 35 starts at
                // progress 15. onProgressChanged and onStopTrackingTouch add back the same
                // offsets, 30 and 20; changing one without the others makes the label and the
                // stored speed disagree.
                int alertSpeed = adasConfig.getFcwMinVelocity();
                alertSpeedText = (TextView) adasPanel.findViewById(R.id.settings_adas_fcw_speed_tv);
                alertSpeedText.setText(formatSpeed(R.string.settings_adas_fcw_speed, alertSpeed));
                SeekBar alertSeekbar = (SeekBar) adasPanel.findViewById(R.id.settings_adas_fcw_speed_bar);
                alertSeekbar.setMax(30);
                alertSeekbar.setProgress(alertSpeed - 20);
                alertSeekbar.setOnSeekBarChangeListener(this);
            }
        }

        // MAP-AUTO（默认不可见）
        if (getContext().getResources().getConfiguration().locale.getCountry()
                .equals("CN")) {
            // A status broadcast is requested from the service held by ActivityStack before the
            // map panel is built.
            ActivityStack.getInstance().service.sendStatusBroadcast();
            mapTab = (TextView) tabBar.findViewById(R.id.tab_others);
            mapTab.setVisibility(View.VISIBLE);
            mapTab.setBackgroundResource(android.R.color.transparent);
            mapTab.setOnClickListener(this);

            mapTab.setText("云狗");
            mapPanel = LayoutInflater.from(getContext()).inflate(R.layout.settings_auto, null);
            mapPanel.setLayoutParams(params);
            contentContainer.addView(mapPanel);
            mapPanel.setVisibility(View.GONE);
            // The map toggles share one TogglePanelListener created with this dialog, so their
            // changes go to that listener. Each toggle is checked from MainService's static flags
            // before the listener is attached.
            TogglePanelListener l = new TogglePanelListener(this);
            ToggleButton tb = (ToggleButton) mapPanel.findViewById(R.id.settings_auto_tb);
            // The master toggle is on when either flag is set; the single | gives the same result
            // as || for two booleans.
            tb.setChecked(MainService.backgroundDogEnabled | MainService.dogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.settings_12006_tb);
            tb.setChecked(MainService.backgroundDogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.settings_10064_tb_1);
            tb.setChecked(MainService.dogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.settings_10064_tb_2);
            tb.setChecked(MainService.roadEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.settings_10064_tb_3);
            tb.setChecked(MainService.warnEnabled);
            tb.setOnCheckedChangeListener(l);
        }


        // The tab bar is shown only when there is another tab to switch to; with only the main
        // panel, mainTab stays null and the bar is left as the layout defines it.
        if (adasTab != null || mapTab != null) {
            tabBar.setVisibility(View.VISIBLE);
            mainTab = (TextView) tabBar.findViewById(R.id.tab_dvr);
            mainTab.setBackgroundResource(R.drawable.rect_bg);

            mainTab.setOnClickListener(this);
        }

    }

    // Blocks further image adjustments for 500 ms after one was sent
    public final void throttle() {
        // The gate closes only when featurePanel exists. Every caller checks canApply before
        // calling, so at most one reopen task is pending at a time.
        if (featurePanel != null) {
            canApply = false;
            // postDelayed queues the task on the view's main-thread queue, the same thread that
            // runs the click and seek callbacks, so canApply is never read and written from two
            // threads at once.
            featurePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canApply == false) {
                        canApply = true;
                    }
                }
            }, 500);
        }
    }

    /**
     * Dispatches toggle changes by button id. Recorder rows call the delegate, local rows write
     * PrefStore, and ADAS rows either set a keyed flag on the AdasProxyService or update
     * adasConfig and push it whole.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Audio on maps to lockFile and off to clearLock.
            case R.id.settings_dvr_audio_tb:
                if (isChecked) {
                    ProxyService.getDelegate().lockFile();
                } else {
                    ProxyService.getDelegate().clearLock();
                }
                break;
            // The GPS toggle value is passed to setLoop.
            case R.id.settings_dvr_gps_tb:
                if (isChecked) {
                    ProxyService.getDelegate().setLoop(true);
                } else {
                    ProxyService.getDelegate().setLoop(false);
                }
                break;
            // Applied to the top MainActivity only if one is found and not finishing; otherwise
            // the change goes nowhere.
            case R.id.settings_dvr_night_vision_tb:
                MainActivity main = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (main != null && !main.isFinishing()) {
                    main.setDialogMode(isChecked);
                }
                break;
            case R.id.settings_dvr_reverse_tb:
                // Sent as a raw command on a free code of the settings block, as the stream mode is.
                ProxyService.getDelegate().sendCommand(0x80000023, isChecked ? 1 : 0, null);
                break;
            // Window and snapshot-sound are local preferences only; nothing is sent to the
            // recorder.
            case R.id.settings_dvr_window_tb:
                PrefStore.config.putBoolean(getContext(), "is_window", isChecked);
                break;
            case R.id.settings_dvr_snapshot_sound_tb:
                PrefStore.config.putBoolean(getContext(), "is_snapshot_sound", isChecked);
                break;
            // The notification toggle forwards code 7 when on and 8 when off to the service
            // through ActivityStack, with 0L as the second argument.
            case R.id.settings_dvr_notification_tb:
                int mode = isChecked ? 7 : 8;
                ActivityStack.getInstance().forwardToService(mode, 0L);
                break;
            // The cast holds because this toggle gets its listener only inside the instanceof
            // AdasProxyService block in setupViews.
            case R.id.settings_adas_report_navi_tb:
                AdasProxyService proxyService = (AdasProxyService) ProxyService.getCore();
                proxyService.setBoolean("set_report_navi_by_proxy", isChecked);
                break;
            // Each ADAS toggle writes 1 or 0 into the shared adasConfig and then sends the whole
            // object, so earlier edits made in this dialog go out again with it.
            case R.id.settings_adas_report_ldw_tb:
                adasConfig.setLdwEnable(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.settings_adas_report_fcw_tb:
                adasConfig.setFcwEnable(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.settings_adas_report_stopgo_tb:
                adasConfig.setStopgoEnable(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the ISP plus and minus buttons, the restore button, the three tabs and the ADAS
     * adjust row. Each ISP step moves the stored value by one, sends it, moves the bar to match
     * and closes the throttle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isp_bright_cut_iv:
                // Each step is ±1 from the last value sent or read at build time. It is sent only
                // inside [minLimit, maxLimit] and only when the throttle is open, so a fast double
                // tap sends at most one value per 500 ms.
                int currentBright = currentValue - 1;
                if (currentBright >= minLimit && currentBright <= maxLimit && canApply) {
                    // Brightness goes out through setLogLevel, and currentValue changes only after
                    // the send, so a rejected step leaves both it and the bar untouched. With
                    // minLimit 30 and currentValue 30, minus gives 29, fails the lower bound and
                    // nothing is sent.
                    ProxyService.getDelegate().setLogLevel(currentBright);
                    currentValue = currentBright;
                    valueSeekBar.setProgress(currentValue - minLimit);
                    this.throttle();
                }
                break;
            case R.id.isp_bright_add_iv:
                int currentPlusBright = currentValue + 1;
                if (currentPlusBright >= minLimit && currentPlusBright <= maxLimit && canApply) {
                    ProxyService.getDelegate().setLogLevel(currentPlusBright);
                    currentValue = currentPlusBright;
                    valueSeekBar.setProgress(currentValue - minLimit);
                    this.throttle();
                }
                break;
            // Contrast steps go out through setBitrate with the same bound and throttle checks; at
            // contrastMax 240 a plus press gives 241 and is ignored.
            case R.id.isp_contrast_cut_iv:
                int currentContrast = contrastValue - 1;
                if (currentContrast >= contrastMin && currentContrast <= contrastMax && canApply) {
                    ProxyService.getDelegate().setBitrate(currentContrast);
                    contrastValue = currentContrast;
                    contrastSeekBar.setProgress(contrastValue - contrastMin);
                    this.throttle();
                }
                break;
            case R.id.isp_contrast_add_iv:
                int currentPlusContrast = contrastValue + 1;
                if (currentPlusContrast >= contrastMin && currentPlusContrast <= contrastMax && canApply) {
                    ProxyService.getDelegate().setBitrate(currentPlusContrast);
                    contrastValue = currentPlusContrast;
                    contrastSeekBar.setProgress(contrastValue - contrastMin);
                    this.throttle();
                }
                break;
            // Saturation steps are sent with setVolumeLevel, bounded by saturationMin and
            // saturationMax.
            case R.id.isp_saturation_cut_iv:
                int currentSaturation = saturationValue - 1;
                if (currentSaturation >= saturationMin && currentSaturation <= saturationMax && canApply) {
                    ProxyService.getDelegate().setVolumeLevel(currentSaturation);
                    saturationValue = currentSaturation;
                    saturationSeekBar.setProgress(saturationValue - saturationMin);
                    this.throttle();
                }
                break;
            case R.id.isp_saturation_add_iv:
                int currentPlusSaturation = saturationValue + 1;
                if (currentPlusSaturation >= saturationMin && currentPlusSaturation <= saturationMax && canApply) {
                    ProxyService.getDelegate().setVolumeLevel(currentPlusSaturation);
                    saturationValue = currentPlusSaturation;
                    saturationSeekBar.setProgress(saturationValue - saturationMin);
                    this.throttle();
                }
                break;
            // Chroma steps are sent with setQuality; these buttons only have a listener in the AHD
            // branch.
            case R.id.isp_chroma_cut_iv:
                int currentChroma = chromaValue - 1;
                if (currentChroma >= chromaMin && currentChroma <= chromaMax && canApply) {
                    ProxyService.getDelegate().setQuality(currentChroma);
                    chromaValue = currentChroma;
                    chromaSeekBar.setProgress(chromaValue - chromaMin);
                    this.throttle();
                }
                break;
            case R.id.isp_chroma_add_iv:
                int currentPlusChroma = chromaValue + 1;
                if (currentPlusChroma >= chromaMin && currentPlusChroma <= chromaMax && canApply) {
                    ProxyService.getDelegate().setQuality(currentPlusChroma);
                    chromaValue = currentPlusChroma;
                    chromaSeekBar.setProgress(chromaValue - chromaMin);
                    this.throttle();
                }
                break;
            // Restore sends clearCache under the throttle but does not reload the values or bars,
            // so later steps start from the values this dialog last held.
            case R.id.isp_restore_default_btn:
                if (canApply) {
                    ProxyService.getDelegate().clearCache();
                    this.throttle();
                }
                break;
            // Each tab case highlights its own tab with rect_bg, makes its panel VISIBLE and hides
            // the others; the null checks cover tabs and panels that setupViews did not create.
            case R.id.tab_dvr:
                if (mainTab != null) mainTab.setBackgroundResource(R.drawable.rect_bg);
                if (mainPanel != null) mainPanel.setVisibility(View.VISIBLE);

                if (adasTab != null) adasTab.setBackgroundResource(android.R.color.transparent);
                if (adasPanel != null) adasPanel.setVisibility(View.GONE);

                if (mapTab != null) mapTab.setBackgroundResource(android.R.color.transparent);
                if (mapPanel != null) mapPanel.setVisibility(View.GONE);
                break;
            case R.id.tab_adas:
                if (mainTab != null) mainTab.setBackgroundResource(android.R.color.transparent);
                if (mainPanel != null) mainPanel.setVisibility(View.GONE);

                if (adasTab != null) adasTab.setBackgroundResource(R.drawable.rect_bg);
                if (adasPanel != null) adasPanel.setVisibility(View.VISIBLE);

                if (mapTab != null) mapTab.setBackgroundResource(android.R.color.transparent);
                if (mapPanel != null) mapPanel.setVisibility(View.GONE);
                break;
            // The package check runs on every press of this tab, so installing or disabling the
            // package while the dialog is open takes effect on the next press.
            case R.id.tab_others:
                Context ctx = getContext();
                final String pname = "com.autonavi.amapauto";
                boolean mapEnabled = false;
                // The map panel opens only if the package named in pname is installed and enabled.
                // NameNotFoundException leaves mapEnabled false, which shows the install hint instead.
                if (!TextUtils.isEmpty(pname)) {
                    try {
                        PackageManager packageManager = ctx.getPackageManager();
                        if (packageManager != null) {
                            mapEnabled = packageManager.getApplicationInfo(pname, 0).enabled;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }

                if (mapEnabled) {
                    // is_first_auto defaults to true and is cleared before the long toast, so the
                    // toast shows on the first successful open only; being stored in preferences,
                    // the flag outlives this dialog.
                    if (PrefStore.getBoolean(getContext(), "is_first_auto", true)) {
                        PrefStore.config.putBoolean(getContext(), "is_first_auto", false);
                        Toast.makeText(getContext(), "云狗功能需要联网或下载德地图车机版离线地图", Toast.LENGTH_LONG).show();
                    }

                    if (mainTab != null)
                        mainTab.setBackgroundResource(android.R.color.transparent);
                    if (mainPanel != null) mainPanel.setVisibility(View.GONE);

                    if (adasTab != null)
                        adasTab.setBackgroundResource(android.R.color.transparent);
                    if (adasPanel != null) adasPanel.setVisibility(View.GONE);

                    if (mapTab != null) mapTab.setBackgroundResource(R.drawable.rect_bg);
                    if (mapPanel != null) mapPanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), "请安装高德地图车机版", Toast.LENGTH_SHORT).show();
                }
                break;
            // Dismisses first, then calls adjustDraw on the top MainActivity if one exists and is
            // not finishing; the dialog closes even when no such activity is found.
            case R.id.settings_adas_adjust_layout:
                this.dismiss();
                MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.adjustDraw();
                }
                break;
        }
    }

    /**
     * Only the two ADAS speed bars react while dragging, and only by redrawing their labels; the
     * ISP and brightness bars send nothing until the finger lifts. The offsets 30 and 20 match
     * those used in setupViews and onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.settings_adas_ldw_speed_bar:
                int warn = seekBar.getProgress() + 30;
                warnSpeedText.setText(formatSpeed(R.string.settings_adas_ldw_speed, warn));
                break;
            case R.id.settings_adas_fcw_speed_bar:
                int alert = seekBar.getProgress() + 20;
                alertSpeedText.setText(formatSpeed(R.string.settings_adas_fcw_speed, alert));
                break;
        }
    }

    /**
     * Nothing needs to happen when a drag starts; values are handled on progress change and on
     * release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends a bar's value once, when the finger lifts. ISP bars turn progress back into a value by
     * adding their lower bound: contrast progress 112 with contrastMin 16 sends 128.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            // The recorder brightness bar sends its raw progress from 0 to 100 through setMode,
            // with no throttle.
            case R.id.brightness_bar:
                ProxyService.getDelegate().setMode(seekBar.getProgress());
                break;
            case R.id.isp_bright_bar:
                // If the throttle is closed, the release is not sent and currentValue keeps the
                // old value while the bar stays where it was dropped; the next plus or minus press
                // steps from currentValue and moves the bar back in line.
                int brightness = minLimit + seekBar.getProgress();
                if (brightness <= maxLimit && canApply) {
                    ProxyService.getDelegate().setLogLevel(brightness);
                    currentValue = brightness;
                    this.throttle();
                }
                break;
            case R.id.isp_contrast_bar:
                // Same pattern as brightness: contrast goes out through setBitrate and updates
                // contrastValue only when sent.
                int contrast = contrastMin + seekBar.getProgress();
                if (contrast <= contrastMax && canApply) {
                    ProxyService.getDelegate().setBitrate(contrast);
                    contrastValue = contrast;
                    this.throttle();
                }
                break;
            case R.id.isp_saturation_bar:
                // Saturation goes out through setVolumeLevel under the same bound and throttle
                // checks.
                int saturation = saturationMin + seekBar.getProgress();
                if (saturation <= saturationMax && canApply) {
                    ProxyService.getDelegate().setVolumeLevel(saturation);
                    saturationValue = saturation;
                    this.throttle();
                }
                break;
            case R.id.isp_chroma_bar:
                // Chroma goes out through setQuality; this bar only has a listener in the AHD
                // branch.
                int chroma = chromaMin + seekBar.getProgress();
                if (chroma <= chromaMax && canApply) {
                    ProxyService.getDelegate().setQuality(chroma);
                    chromaValue = chroma;
                    this.throttle();
                }
                break;
            // The ADAS speed bars write the offset speed into adasConfig and push the whole
            // config; the throttle does not apply to them.
            case R.id.settings_adas_ldw_speed_bar:
                int warn = seekBar.getProgress() + 30;
                adasConfig.setLdwMinVelocity(warn);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.settings_adas_fcw_speed_bar:
                int alert = seekBar.getProgress() + 20;
                adasConfig.setFcwMinVelocity(alert);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
        }
    }

    /**
     * Dispatches radio-group changes by group id. Each case compares checkedId with its own
     * buttons, so an id that matches none of them, such as -1 from a cleared group, sends nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.settings_dvr_h264_mode_rg:
                // No wrapper of the device interface is left for the stream mode: it goes out as a
                // raw command on a free code of the settings block (0x80000022-0x80000031).
                if (R.id.h246_mode_default_rb == checkedId) {
                    PrefStore.putInt(getContext(), "h264_mode", 0);
                    ProxyService.getDelegate().sendCommand(0x80000024, 0, null);
                } else if (R.id.h246_mode_smart_rb == checkedId) {
                    PrefStore.putInt(getContext(), "h264_mode", 1);
                    ProxyService.getDelegate().sendCommand(0x80000024, 1, null);
                }
                break;
            // Front sends 0 and rear sends 1 through setRecordMode, the same numbering setupViews
            // used for the default position.
            case R.id.settings_dvr_position_rg:
                if (R.id.position_front_rb == checkedId) {
                    ProxyService.getDelegate().setRecordMode(0);
                } else if (R.id.position_rear_rb == checkedId) {
                    ProxyService.getDelegate().setRecordMode(1);
                }
                break;
            // The choice goes to setFullScreen on the top MainActivity when one exists and is not
            // finishing.
            case R.id.settings_dvr_preview_rg:
                if (R.id.preview_full_screen_rb == checkedId) {
                    MainActivity main1 = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main1 != null && !main1.isFinishing()) {
                        main1.setFullScreen(true);
                    }
                } else if (R.id.preview_auto_adapt_rb == checkedId) {
                    MainActivity main1 = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main1 != null && !main1.isFinishing()) {
                        main1.setFullScreen(false);
                    }
                }
                break;
            // Minute counts 1, 2, 3 and 5 are passed unchanged to setBrightness, the same numbers
            // getRecordTime returned when setupViews checked a radio.
            case R.id.settings_dvr_time_rg:
                if (R.id.time_1_min_rb == checkedId) {
                    // 1 分
                    ProxyService.getDelegate().setBrightness(1);
                } else if (R.id.time_2_min_rb == checkedId) {
                    // 2 分
                    ProxyService.getDelegate().setBrightness(2);
                } else if (R.id.time_3_min_rb == checkedId) {
                    // 3 分
                    ProxyService.getDelegate().setBrightness(3);
                } else if (R.id.time_5_min_rb == checkedId) {
                    // 不断录制
                    ProxyService.getDelegate().setBrightness(5);
                }
                break;
            // The cast holds because this group gets a listener only for an AdasProxyService core.
            // The choice is stored on the proxy first, then applied to the top MainActivity if one
            // is available.
            case R.id.settings_adas_capture_car_rg:
                AdasProxyService proxyService = (AdasProxyService) ProxyService.getCore();
                if (R.id.settings_adas_capture_car_distance_rb == checkedId) {
                    proxyService.setBoolean("set_capture_car_by_proxy", true);
                    MainActivity main = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main != null && !main.isFinishing()) {
                        main.captureCar(true);
                    }
                } else if (R.id.settings_adas_capture_car_time_rb == checkedId) {
                    proxyService.setBoolean("set_capture_car_by_proxy", false);
                    MainActivity main = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main != null && !main.isFinishing()) {
                        main.captureCar(false);
                    }
                }
                break;
            // Modes 1 to 4 go to setSoundMode, matching the getInt value read at setup; the cast
            // holds for the same reason as above.
            case R.id.settings_adas_sound_mode_rg:
                AdasProxyService env = (AdasProxyService) ProxyService.getCore();
                if (R.id.settings_adas_sound_mode_1_rb == checkedId) {
                    env.setSoundMode(1);
                } else if (R.id.settings_adas_sound_mode_2_rb == checkedId) {
                    env.setSoundMode(2);
                } else if (R.id.settings_adas_sound_mode_3_rb == checkedId) {
                    env.setSoundMode(3);
                } else if (R.id.settings_adas_sound_mode_4_rb == checkedId) {
                    env.setSoundMode(4);
                }
                break;
            // Sensitivity is written into the shared adasConfig and the whole config is pushed, as
            // with the ADAS toggles.
            case R.id.settings_adas_warn_rg:
                if (R.id.settings_adas_warn_low_rb == checkedId) {
                    adasConfig.setFcwSensitivity(0);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                } else if (R.id.settings_adas_warn_middle_rb == checkedId) {
                    adasConfig.setFcwSensitivity(1);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                } else if (R.id.settings_adas_warn_high_rb == checkedId) {
                    adasConfig.setFcwSensitivity(2);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                }
                break;
            // Off to high send 0 to 3 through setSpeed, the same levels getGSensorSensitivity
            // reported at setup.
            case R.id.settings_dvr_g_sensor_sensitivity_rg:
                if (R.id.g_sensor_off_rb == checkedId) {
                    ProxyService.getDelegate().setSpeed(0);
                } else if (R.id.g_sensor_low_rb == checkedId) {
                    ProxyService.getDelegate().setSpeed(1);
                } else if (R.id.g_sensor_middle_rb == checkedId) {
                    ProxyService.getDelegate().setSpeed(2);
                } else if (R.id.g_sensor_high_rb == checkedId) {
                    ProxyService.getDelegate().setSpeed(3);
                }
                break;
            // Status sound levels off to high are sent as 0 to 3 through setResolution.
            case R.id.settings_dvr_voice_status_rg:
                if (R.id.voice_status_off_rb == checkedId) {
                    ProxyService.getDelegate().setResolution(0);
                } else if (R.id.voice_status_low_rb == checkedId) {
                    ProxyService.getDelegate().setResolution(1);
                } else if (R.id.voice_status_middle_rb == checkedId) {
                    ProxyService.getDelegate().setResolution(2);
                } else if (R.id.voice_status_high_rb == checkedId) {
                    ProxyService.getDelegate().setResolution(3);
                }
                break;
            // Beep on and off are sent as setAudioEnabled true and false; at setup any non-zero
            // beep level showed as on.
            case R.id.settings_dvr_voice_beep_rg:
                if (R.id.voice_beep_on_rb == checkedId) {
                    ProxyService.getDelegate().setAudioEnabled(true);
                } else if (R.id.voice_beep_off_rb == checkedId) {
                    ProxyService.getDelegate().setAudioEnabled(false);
                }
                break;
        }
    }

    /**
     * Joins the resource string, the number and Km/h with no separator; a label of Speed with 45
     * yields Speed45Km/h.
     */
    public final String formatSpeed(int resId, int speed) {
        return getContext().getString(resId) + speed + "Km/h";
    }

}
