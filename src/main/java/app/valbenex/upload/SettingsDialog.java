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

public class SettingsDialog extends BaseDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    public SettingsDialog(Context context, float scaleWidth, float scaleHeight) {
        super(context, R.style.StyleDialog, scaleWidth, scaleHeight);
    }

    public LinearLayout tabBar;
    public TextView mainTab;
    public TextView adasTab;
    public TextView mapTab;
    public View mainPanel;
    public View adasPanel;
    public View mapPanel;
    public FrameLayout contentContainer;

    public AdasConfig adasConfig;

    public TextView warnSpeedText;
    public TextView alertSpeedText;

    public boolean canApply = true;
    public int currentValue;
    public int rawValue;

    public int minLimit;
    public int maxLimit;
    public SeekBar valueSeekBar;
    public View featurePanel;

    public int speedValue;
    public int speedRaw;
    public int speedMin;
    public int speedMax;
    public SeekBar speedSeekBar;

    public int levelValue;
    public int levelRaw;
    public int levelMin;
    public int levelMax;
    public SeekBar levelSeekBar;
    public int thirdValue;
    public int thirdMin;
    public int thirdMax;
    public SeekBar thirdSeekBar;


    @Override
    public void buildLayout() {
        setContentView(R.layout.dialog_settings);

        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // 主设置
        ProxyService.getDelegate().syncSettings();
        {
            mainPanel = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_dvr, null);
            mainPanel.setLayoutParams(params);
            contentContainer.addView(mainPanel);
            mainPanel.setVisibility(View.VISIBLE);
            DvrConfig cfgCache = ProxyService.getDelegate().getDvrConfig();
            DvrSettings setCache = ProxyService.getDelegate().getDvrSettings();
            DvrStatus statusCache = ProxyService.getDelegate().getDvrStatus();
            if (cfgCache != null && cfgCache.isSync()) {
                if (setCache != null && setCache.isSync()) {
                    // 录音
                    {
                        final ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.switch_audio));
                        // Each listener is attached after setChecked, so loading the stored state
                        // does not echo a change back to the device. Keep this order for every
                        // control in this method.
                        button.setChecked(cfgCache.isAudioEnable());
                        button.setOnCheckedChangeListener(this);
                    }
                    // GPS
                    {
                        mainPanel.findViewById(R.id.views_gps).setVisibility(View.VISIBLE);
                        final ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.switch_gps));
                        button.setChecked(cfgCache.isGpsEnable());
                        button.setOnCheckedChangeListener(this);
                    }
                    // 主摄像头
                    {
                        if (statusCache != null && statusCache.isMulti()) {
                            // -1 means no default position is available, and the camera choice
                            // stays hidden. Otherwise 0 checks front and 1 checks back.
                            int pos = cfgCache.getPositionDefault();
                            if (pos != -1) {
                                mainPanel.findViewById(R.id.views_camera_main).setVisibility(View.VISIBLE);
                                ((RadioButton) mainPanel.findViewById(R.id.option_camera_front_1)).setChecked(pos == 0);
                                ((RadioButton) mainPanel.findViewById(R.id.option_camera_back_1)).setChecked(pos == 1);

                                ((RadioGroup) mainPanel.findViewById(R.id.group_camera_main)).setOnCheckedChangeListener(this);
                            }
                        }
                    }
                    // 画面比例
                    {
                        mainPanel.findViewById(R.id.views_screen_scale).setVisibility(View.VISIBLE);
                        // With no stored preference, 16:9 is chosen when the display is wider than
                        // it is tall.
                        boolean isFullScreen = PrefStore.getBoolean(getContext(),
                                "is_full_screen", DisplayState.getInstance().width > DisplayState.getInstance().height);
                        ((RadioButton) mainPanel.findViewById(R.id.option_screen_scale_16_9)).setChecked(isFullScreen);
                        ((RadioButton) mainPanel.findViewById(R.id.option_screen_scale_4_3)).setChecked(!isFullScreen);

                        ((RadioGroup) mainPanel.findViewById(R.id.group_screen_scale)).setOnCheckedChangeListener(this);
                    }
                    // 记录时间
                    if (statusCache != null && (statusCache.getWeek() == 0
                            || statusCache.getWeek() == 1
                            || statusCache.getWeek() == 2)) {
                        mainPanel.findViewById(R.id.recoding_duration).setVisibility(View.VISIBLE);

                        // 前后循环
                        {
                            ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.switch_front_back_recording));
                            button.setChecked(setCache.isReverse());
                            button.setOnCheckedChangeListener(this);
                        }

                        mainPanel.findViewById(R.id.views_recording_duration).setVisibility(View.VISIBLE);
                        int mode = setCache.getRecordTime();
                        {
                            RadioButton radio = (RadioButton) mainPanel.findViewById(R.id.option_recording_duration_1_min);
                            radio.setChecked(mode == 1);
                            if (statusCache != null && (statusCache.getWeek() == 0 || statusCache.getWeek() == 2)) {
                                radio.setVisibility(View.VISIBLE);
                                mainPanel.findViewById(R.id.line_duration_item_1).setVisibility(View.VISIBLE);
                            }
                        }
                        ((RadioButton) mainPanel.findViewById(R.id.option_recording_duration_2_min)).setChecked(mode == 2);
                        ((RadioButton) mainPanel.findViewById(R.id.option_recording_duration_3_min)).setChecked(mode == 3);
                        {
                            RadioButton radio = (RadioButton) mainPanel.findViewById(R.id.option_recording_duration_nonstop);
                            // Non-stop recording is stored as record time 5 and written back as 5
                            // in the radio handler.
                            radio.setChecked(mode == 5);
                            if (statusCache != null && statusCache.getWeek() == 1) {
                                radio.setVisibility(View.VISIBLE);
                                mainPanel.findViewById(R.id.line_duration_item_3).setVisibility(View.VISIBLE);
                            }
                        }

                        ((RadioGroup) mainPanel.findViewById(R.id.group_recording_duration)).setOnCheckedChangeListener(this);
                    }
                    // 夜视模式
                    if (statusCache != null && statusCache.getWeek() == 1) {
                        mainPanel.findViewById(R.id.night_model).setVisibility(View.VISIBLE);
                        {
                            ToggleButton button = ((ToggleButton) mainPanel.findViewById(R.id.switch_night_model));
                            button.setChecked(setCache.isNightVision());
                            button.setOnCheckedChangeListener(this);
                        }
                    }
                    // 亮度
                    if (statusCache != null && statusCache.getWeek() == 0) {
                        mainPanel.findViewById(R.id.views_brightness).setVisibility(View.VISIBLE);
                        int level = setCache.getBrightness();
                        SeekBar bar = (SeekBar) mainPanel.findViewById(R.id.seekbar_brightness);
                        // This bar maps progress directly to brightness from 0 to 100, with no
                        // offset. It is sent unchanged when the touch ends.
                        bar.setMax(100);
                        bar.setProgress(level);
                        bar.setOnSeekBarChangeListener(this);
                    }
                    // g-sensor
                    if (statusCache != null && (statusCache.getWeek() == 0)) {
                        int gsensor = setCache.getGSensorSensitivity();
                        // -1 means the device gave no G-sensor value, and the impact section stays
                        // hidden. The values 0 to 3 map to off, low, medium and high.
                        if (gsensor != -1) {
                            mainPanel.findViewById(R.id.views_impact).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.option_sensor_turn_off)).setChecked(gsensor == 0);
                            ((RadioButton) mainPanel.findViewById(R.id.option_sensor_low)).setChecked(1 == gsensor);
                            ((RadioButton) mainPanel.findViewById(R.id.option_sensor_med)).setChecked(2 == gsensor);
                            ((RadioButton) mainPanel.findViewById(R.id.option_sensor_high)).setChecked(3 == gsensor);
                            ((RadioGroup) mainPanel.findViewById(R.id.group_impact)).setOnCheckedChangeListener(this);
                        }
                        int statusSound = setCache.getVoiceStatus();
                        int operationSound = setCache.getVoiceBeep();
                        // Voice and beep are shown only when both values are known (not -1). Voice
                        // status maps 0 to cn, 1 to en, 2 to es and 3 to zh.
                        if (statusSound != -1 && operationSound != -1) {
                            mainPanel.findViewById(R.id.views_voice_broadcast).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.option_voice_broadcast_zh)).setChecked(3 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.option_voice_broadcast_cn)).setChecked(0 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.option_voice_broadcast_en)).setChecked(1 == statusSound);
                            ((RadioButton) mainPanel.findViewById(R.id.option_voice_broadcast_es)).setChecked(2 == statusSound);
                            ((RadioGroup) mainPanel.findViewById(R.id.group_voice_broadcast)).setOnCheckedChangeListener(this);

                            mainPanel.findViewById(R.id.views_operating_sound).setVisibility(View.VISIBLE);
                            ((RadioButton) mainPanel.findViewById(R.id.option_operation_mute)).setChecked(0 == operationSound);
                            ((RadioButton) mainPanel.findViewById(R.id.option_operation_sound)).setChecked(0 != operationSound);
                            ((RadioGroup) mainPanel.findViewById(R.id.group_operating_sound)).setOnCheckedChangeListener(this);
                        }
                    }

                    // The image-adjustment controls require week 1 and settings whose defaults
                    // have loaded, because the limits are derived from those defaults.
                    if (statusCache != null && statusCache.getWeek() == 1 && setCache.isLoadedDefault()) {
                        featurePanel = mainPanel.findViewById(R.id.brightness_container);
                        featurePanel.setVisibility(View.VISIBLE);

                        TextView name = (TextView) mainPanel.findViewById(R.id.brightness_name);
                        name.setText(R.string.text_cb_model_first_feature_name);

                        currentValue = setCache.getBright();
                        rawValue = setCache.getBrightDefault();

                        // The limits are the stored default ±20. This range is used by the bar,
                        // the +/- buttons and onStopTrackingTouch.
                        minLimit = DvrSettings.subtractClampedToZero(rawValue, 20);
                        maxLimit = DvrSettings.addClampedToZero(rawValue, 20);

                        // The progress is the offset of the current value from minLimit. For
                        // example, a current value of 95 with minLimit 80 gives progress 15.
                        int value = currentValue - minLimit;
                        valueSeekBar = (SeekBar) mainPanel.findViewById(R.id.brightness_seekbar);
                        // The bar span is fixed at 40, which is the width of default ±20. If
                        // clamping narrows the limits, the top positions are rejected when the
                        // touch ends.
                        valueSeekBar.setMax(40);
                        valueSeekBar.setProgress(value);
                        valueSeekBar.setOnSeekBarChangeListener(this);

                        View plusBrightView = mainPanel.findViewById(R.id.brightness_plus);
                        plusBrightView.setOnClickListener(this);
                        View minusBrightView = mainPanel.findViewById(R.id.brightness_minus);
                        minusBrightView.setOnClickListener(this);

                        speedValue = setCache.getContrast();
                        speedRaw = setCache.getContrastDefault();

                        speedMin = DvrSettings.subtractClampedToZero(speedRaw, 20);
                        speedMax = DvrSettings.addClampedToZero(speedRaw, 20);

                        int speedValueInt = speedValue - speedMin;
                        speedSeekBar = (SeekBar) mainPanel.findViewById(R.id.speed_seekbar);
                        speedSeekBar.setMax(40);
                        speedSeekBar.setProgress(speedValueInt);
                        speedSeekBar.setOnSeekBarChangeListener(this);

                        View plusSpeedView = mainPanel.findViewById(R.id.speed_plus);
                        plusSpeedView.setOnClickListener(this);
                        View minusSpeedView = mainPanel.findViewById(R.id.speed_minus);
                        minusSpeedView.setOnClickListener(this);

                        levelValue = setCache.getSaturation();
                        levelRaw = setCache.getSaturationDefault();

                        levelMin = DvrSettings.subtractClampedToZero(levelRaw, 20);
                        levelMax = DvrSettings.addClampedToZero(levelRaw, 20);
                        int levelValueInt = levelValue - levelMin;
                        levelSeekBar = (SeekBar) mainPanel.findViewById(R.id.level_seekbar);
                        levelSeekBar.setMax(40);
                        levelSeekBar.setProgress(levelValueInt);
                        levelSeekBar.setOnSeekBarChangeListener(this);

                        View plusLevelView = mainPanel.findViewById(R.id.level_plus);
                        plusLevelView.setOnClickListener(this);
                        View minusLevelView = mainPanel.findViewById(R.id.level_minus);
                        minusLevelView.setOnClickListener(this);

                        View resetView = mainPanel.findViewById(R.id.reset_to_default);
                        resetView.setOnClickListener(this);
                    }

                    // This block runs only for week 0, and the branch above only for week 1, so
                    // only one of them fills the shared value, limit and bar fields and
                    // featurePanel.
                    if (statusCache != null && statusCache.getWeek() == 0 && setCache.isLoadedDefault() && statusCache.isMulti()) {
                        String encoder = ProxyService.getDelegate().getCameraModel();
                        // The fixed-range controls appear only when the camera model string
                        // contains "AHD", in any case. A null model skips them.
                        if (encoder != null && encoder.toUpperCase().contains("AHD")) {
                            featurePanel = mainPanel.findViewById(R.id.brightness_container);
                            featurePanel.setVisibility(View.VISIBLE);

                            TextView name = (TextView) mainPanel.findViewById(R.id.brightness_name);
                            name.setText(getContext().getString(R.string.text_cb_model_second_feature_name));

                            View brightnessLabel = mainPanel.findViewById(R.id.brightness_label);
                            brightnessLabel.setVisibility(View.VISIBLE);

                            currentValue = setCache.getBright();
                            rawValue = setCache.getBrightDefault();

                            // This branch uses fixed hardware ranges instead of default ±20. The
                            // bar max is the width of the range: 117 − 16 = 101, so a current
                            // value of 50 sits at progress 34.
                            minLimit = 16;
                            maxLimit = 117;

                            int limitRange = maxLimit - minLimit;
                            int value = currentValue - minLimit;
                            valueSeekBar = (SeekBar) mainPanel.findViewById(R.id.brightness_seekbar);
                            valueSeekBar.setMax(limitRange);
                            valueSeekBar.setProgress(value);
                            valueSeekBar.setOnSeekBarChangeListener(this);

                            View plusBrightView = mainPanel.findViewById(R.id.brightness_plus);
                            plusBrightView.setOnClickListener(this);
                            View minusBrightView = mainPanel.findViewById(R.id.brightness_minus);
                            minusBrightView.setOnClickListener(this);

                            speedValue = setCache.getContrast();
                            speedRaw = setCache.getContrastDefault();

                            speedMin = 16;
                            // The contrast range 16–240 gives a bar max of 224.
                            speedMax = 240;

                            int speedLimitRange = speedMax - speedMin;
                            int speedValueInt = speedValue - speedMin;
                            speedSeekBar = (SeekBar) mainPanel.findViewById(R.id.speed_seekbar);
                            speedSeekBar.setMax(speedLimitRange);
                            speedSeekBar.setProgress(speedValueInt);
                            speedSeekBar.setOnSeekBarChangeListener(this);

                            View plusSpeedView = mainPanel.findViewById(R.id.speed_plus);
                            plusSpeedView.setOnClickListener(this);
                            View minusSpeedView = mainPanel.findViewById(R.id.speed_minus);
                            minusSpeedView.setOnClickListener(this);

                            levelValue = setCache.getSaturation();
                            levelRaw = setCache.getSaturationDefault();

                            levelMin = 80;
                            // The saturation range 80–240 gives a bar max of 160. A stored value
                            // below 80 would give a negative progress.
                            levelMax = 240;

                            int levelLimitRange = levelMax - levelMin;
                            int levelValueInt = levelValue - levelMin;
                            levelSeekBar = (SeekBar) mainPanel.findViewById(R.id.level_seekbar);
                            levelSeekBar.setMax(levelLimitRange);
                            levelSeekBar.setProgress(levelValueInt);
                            levelSeekBar.setOnSeekBarChangeListener(this);

                            View plusLevelView = mainPanel.findViewById(R.id.level_plus);
                            plusLevelView.setOnClickListener(this);
                            View minusLevelView = mainPanel.findViewById(R.id.level_minus);
                            minusLevelView.setOnClickListener(this);

                            thirdValue = setCache.getChroma();
                            // The chroma default is read but not used. The chroma range is fixed
                            // below.
                            setCache.getChromaDefault();

                            thirdMin = 16;
                            thirdMax = 240;

                            int thirdLimitRange = thirdMax - thirdMin;
                            int thirdValueInt = thirdValue - thirdMin;
                            thirdSeekBar = (SeekBar) mainPanel.findViewById(R.id.third_seekbar);
                            thirdSeekBar.setMax(thirdLimitRange);
                            thirdSeekBar.setProgress(thirdValueInt);
                            thirdSeekBar.setOnSeekBarChangeListener(this);

                            View plusThirdView = mainPanel.findViewById(R.id.third_plus);
                            plusThirdView.setOnClickListener(this);
                            View minusThirdView = mainPanel.findViewById(R.id.third_minus);
                            minusThirdView.setOnClickListener(this);

                            View resetView = mainPanel.findViewById(R.id.reset_to_default);
                            resetView.setOnClickListener(this);
                        }
                    }

                }
            }
        }

        // ADAS（默认不可见）
        if (ProxyService.getCore().isAdasEnabled()) {
            adasConfig = ProxyService.getCore().getAdasConfig();
            if (adasConfig != null) {
                adasTab = (TextView) tabBar.findViewById(R.id.tab_2);
                adasTab.setVisibility(View.VISIBLE);
                adasTab.setBackgroundResource(android.R.color.transparent);
                adasTab.setOnClickListener(this);

                adasPanel = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_adas, null);
                adasPanel.setLayoutParams(params);
                contentContainer.addView(adasPanel);
                adasPanel.setVisibility(View.GONE);
                adasPanel.findViewById(R.id.reset).setOnClickListener(this);

                // The camera, navigation-report and sound-mode controls need the AdasProxyService
                // type. The handlers for these controls cast without checking, which holds because
                // their listeners are attached only here.
                if (ProxyService.getCore() instanceof AdasProxyService) {
                    boolean isCameraFront = ((AdasProxyService) ProxyService.getCore()).isCaptureCar();
                    ((RadioButton) adasPanel.findViewById(R.id.option_camera_front)).setChecked(isCameraFront);
                    ((RadioButton) adasPanel.findViewById(R.id.option_camera_back)).setChecked(!isCameraFront);
                    ((RadioGroup) adasPanel.findViewById(R.id.group_camera)).setOnCheckedChangeListener(this);

                    boolean broadcast = ((AdasProxyService) ProxyService.getCore()).getBoolean("get_report_navi_by_proxy");
                    final ToggleButton button = ((ToggleButton) adasPanel.findViewById(R.id.switch_navi));
                    button.setChecked(broadcast);
                    button.setOnCheckedChangeListener(this);

                    int mode = ((AdasProxyService) ProxyService.getCore()).getInt("get_sound_by_proxy");
                    ((RadioButton) adasPanel.findViewById(R.id.option_navi_type_1)).setChecked(mode == 1);
                    ((RadioButton) adasPanel.findViewById(R.id.option_navi_type_2)).setChecked(mode == 2);
                    ((RadioButton) adasPanel.findViewById(R.id.option_navi_type_3)).setChecked(mode == 3);
                    ((RadioButton) adasPanel.findViewById(R.id.option_navi_type_4)).setChecked(mode == 4);
                    ((RadioGroup) adasPanel.findViewById(R.id.group_navi_type)).setOnCheckedChangeListener(this);
                }

                int fcwSensitivity = adasConfig.getAlertSensitivity();
                ((RadioButton) adasPanel.findViewById(R.id.option_alert_low)).setChecked(fcwSensitivity == 0);
                ((RadioButton) adasPanel.findViewById(R.id.option_alert_middle)).setChecked(1 == fcwSensitivity);
                ((RadioButton) adasPanel.findViewById(R.id.option_alert_high)).setChecked(2 == fcwSensitivity);
                ((RadioGroup) adasPanel.findViewById(R.id.group_alert)).setOnCheckedChangeListener(this);

                ToggleButton button = ((ToggleButton) adasPanel.findViewById(R.id.switch_lane_offset));
                button.setChecked(1 == adasConfig.getLaneOffset());
                button.setOnCheckedChangeListener(this);

                button = ((ToggleButton) adasPanel.findViewById(R.id.switch_forward_collision));
                button.setChecked(1 == adasConfig.getForwardCollision());
                button.setOnCheckedChangeListener(this);

                button = ((ToggleButton) adasPanel.findViewById(R.id.switch_starting));
                button.setChecked(1 == adasConfig.getStarting());
                button.setOnCheckedChangeListener(this);

                int warnSpeed = adasConfig.getWarnSpeed();
                warnSpeedText = (TextView) adasPanel.findViewById(R.id.warn_speed_text);
                warnSpeedText.setText(formatSpeed(R.string.text_warn_speed_hint, warnSpeed));
                SeekBar warnSeekbar = (SeekBar) adasPanel.findViewById(R.id.warn_speed_seekbar);
                // The warning speed is shown as 30–60 km/h on a 0–30 bar. For example, 45 km/h
                // sits at progress 15.
                warnSeekbar.setMax(30);
                warnSeekbar.setProgress(warnSpeed - 30);
                warnSeekbar.setOnSeekBarChangeListener(this);

                int alertSpeed = adasConfig.getAlertSpeed();
                alertSpeedText = (TextView) adasPanel.findViewById(R.id.alert_speed_text);
                alertSpeedText.setText(formatSpeed(R.string.text_alert_speed_hint, alertSpeed));
                SeekBar alertSeekbar = (SeekBar) adasPanel.findViewById(R.id.alert_speed_seekbar);
                // The alert speed is shown as 20–50 km/h on a 0–30 bar. For example, 35 km/h sits
                // at progress 15.
                alertSeekbar.setMax(30);
                alertSeekbar.setProgress(alertSpeed - 20);
                alertSeekbar.setOnSeekBarChangeListener(this);
            }
        }

        // MAP-AUTO（默认不可见）
        if (getContext().getResources().getConfiguration().locale.getCountry()
                .equals("CN")) {
            ActivityStack.getInstance().service.refresh();
            mapTab = (TextView) tabBar.findViewById(R.id.tab_3);
            mapTab.setVisibility(View.VISIBLE);
            mapTab.setBackgroundResource(android.R.color.transparent);
            mapTab.setOnClickListener(this);

            mapTab.setText("云狗");
            mapPanel = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_map, null);
            mapPanel.setLayoutParams(params);
            contentContainer.addView(mapPanel);
            mapPanel.setVisibility(View.GONE);
            TogglePanelListener l = new TogglePanelListener(this);
            ToggleButton tb = (ToggleButton) mapPanel.findViewById(R.id.master);
            // The master switch is on when either background or live mode is enabled.
            tb.setChecked(MainService.backgroundDogEnabled | MainService.dogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.background_dog_type);
            tb.setChecked(MainService.backgroundDogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.alive_dog_type);
            tb.setChecked(MainService.dogEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.road_condition_type);
            tb.setChecked(MainService.roadEnabled);
            tb.setOnCheckedChangeListener(l);
            tb = (ToggleButton) mapPanel.findViewById(R.id.fluctuation_report_type);
            tb.setChecked(MainService.warnEnabled);
            tb.setOnCheckedChangeListener(l);
        }


        // The tab bar is shown only when a second tab exists. With just the main panel, no tab is
        // selectable.
        if (adasTab != null || mapTab != null) {
            tabBar.setVisibility(View.VISIBLE);
            mainTab = (TextView) tabBar.findViewById(R.id.tab_1);
            mainTab.setBackgroundResource(R.drawable.shape_selected);

            mainTab.setOnClickListener(this);
        }

    }

    // Blocks further image adjustments for 500 ms after one was sent
    public final void throttle() {
        if (featurePanel != null) {
            canApply = false;
            featurePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This only flips the flag back, so a late runnable from an earlier call can
                    // end a newer call's window early.
                    if (canApply == false) {
                        canApply = true;
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_audio:
                if (isChecked) {
                    ProxyService.getDelegate().enableAudio();
                } else {
                    ProxyService.getDelegate().disableAudio();
                }
                break;
            case R.id.switch_gps:
                if (isChecked) {
                    ProxyService.getDelegate().enableGps();
                } else {
                    ProxyService.getDelegate().disableGps();
                }
                break;
            case R.id.switch_night_model:
                MainActivity main = ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (main != null && !main.isFinishing()) {
                    main.showModeDialog(isChecked);
                }
                break;
            case R.id.switch_front_back_recording:
                ProxyService.getDelegate().setReverse(isChecked);
                break;
            case R.id.is_screen_window:
                PrefStore.config.putBoolean(getContext(), "is_window", isChecked);
                break;
            case R.id.is_snapshot_sound:
                PrefStore.config.putBoolean(getContext(), "is_snapshot_sound", isChecked);
                break;
            case R.id.is_secondary_display:
                // 7 turns the secondary display on and 8 turns it off. This is forwarded to the
                // service with a zero argument.
                int mode = isChecked ? 7 : 8;
                ActivityStack.getInstance().forwardToService(mode, 0L);
                break;
            case R.id.switch_navi:
                // The cast holds because this switch's listener is attached only when the core is
                // an AdasProxyService.
                AdasProxyService proxyService = (AdasProxyService) ProxyService.getCore();
                proxyService.setBoolean("set_report_navi_by_proxy", isChecked);
                break;
            case R.id.switch_lane_offset:
                // The shared adasConfig is changed in place and then written back whole. Every
                // ADAS handler follows this pattern, so one write carries all earlier edits.
                adasConfig.setLaneOffset(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.switch_forward_collision:
                adasConfig.setForwardCollision(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.switch_starting:
                adasConfig.setStarting(isChecked ? 1 : 0);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brightness_minus:
                // Each step is ±1 from the value read when the dialog was built. It is sent only
                // inside [minLimit, maxLimit] and only when the throttle is open, so a fast double
                // tap sends at most one value per 500 ms.
                int currentBright = currentValue - 1;
                if (currentBright >= minLimit && currentBright <= maxLimit && canApply) {
                    ProxyService.getDelegate().setBright(currentBright);
                    this.throttle();
                }
                break;
            case R.id.brightness_plus:
                int currentPlusBright = currentValue + 1;
                if (currentPlusBright >= minLimit && currentPlusBright <= maxLimit && canApply) {
                    ProxyService.getDelegate().setBright(currentPlusBright);
                    this.throttle();
                }
                break;
            case R.id.speed_minus:
                int currentSpeed = speedValue - 1;
                if (currentSpeed >= speedMin && currentSpeed <= speedMax && canApply) {
                    ProxyService.getDelegate().setContrast(currentSpeed);
                    this.throttle();
                }
                break;
            case R.id.speed_plus:
                int currentPlusSpeed = speedValue + 1;
                if (currentPlusSpeed >= speedMin && currentPlusSpeed <= speedMax && canApply) {
                    ProxyService.getDelegate().setContrast(currentPlusSpeed);
                    this.throttle();
                }
                break;
            case R.id.level_minus:
                int currentLevel = levelValue - 1;
                if (currentLevel >= levelMin && currentLevel <= levelMax && canApply) {
                    ProxyService.getDelegate().setSaturation(currentLevel);
                    this.throttle();
                }
                break;
            case R.id.level_plus:
                int currentPlusLevel = levelValue + 1;
                if (currentPlusLevel >= levelMin && currentPlusLevel <= levelMax && canApply) {
                    ProxyService.getDelegate().setSaturation(currentPlusLevel);
                    this.throttle();
                }
                break;
            case R.id.third_minus:
                int currentThird = thirdValue - 1;
                if (currentThird >= thirdMin && currentThird <= thirdMax && canApply) {
                    ProxyService.getDelegate().setChroma(currentThird);
                    this.throttle();
                }
                break;
            case R.id.third_plus:
                int currentPlusThird = thirdValue + 1;
                if (currentPlusThird >= thirdMin && currentPlusThird <= thirdMax && canApply) {
                    ProxyService.getDelegate().setChroma(currentPlusThird);
                    this.throttle();
                }
                break;
            case R.id.reset_to_default:
                if (canApply) {
                    ProxyService.getDelegate().resetImageSettings();
                    this.throttle();
                }
                break;
            case R.id.tab_1:
                // Each tab handler null-checks every tab and panel, because the ADAS and map parts
                // may never have been built.
                if (mainTab != null) mainTab.setBackgroundResource(R.drawable.shape_selected);
                if (mainPanel != null) mainPanel.setVisibility(View.VISIBLE);

                if (adasTab != null) adasTab.setBackgroundResource(android.R.color.transparent);
                if (adasPanel != null) adasPanel.setVisibility(View.GONE);

                if (mapTab != null) mapTab.setBackgroundResource(android.R.color.transparent);
                if (mapPanel != null) mapPanel.setVisibility(View.GONE);
                break;
            case R.id.tab_2:
                if (mainTab != null) mainTab.setBackgroundResource(android.R.color.transparent);
                if (mainPanel != null) mainPanel.setVisibility(View.GONE);

                if (adasTab != null) adasTab.setBackgroundResource(R.drawable.shape_selected);
                if (adasPanel != null) adasPanel.setVisibility(View.VISIBLE);

                if (mapTab != null) mapTab.setBackgroundResource(android.R.color.transparent);
                if (mapPanel != null) mapPanel.setVisibility(View.GONE);
                break;
            case R.id.tab_3:
                Context ctx = getContext();
                final String pname = "com.autonavi.amapauto";
                boolean b = false;
                // The map panel opens only if the package named in pname is installed and enabled.
                // NameNotFoundException leaves b false, which shows the install hint instead.
                if (!TextUtils.isEmpty(pname)) {
                    try {
                        PackageManager packageManager = ctx.getPackageManager();
                        if (packageManager != null) {
                            b = packageManager.getApplicationInfo(pname, 0).enabled;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }

                if (b) {
                    // The first-use flag is cleared before the hint is shown, so the long toast
                    // appears only once per install.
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

                    if (mapTab != null) mapTab.setBackgroundResource(R.drawable.shape_selected);
                    if (mapPanel != null) mapPanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), "请安装高德地图车机版", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reset:
                // The dialog is dismissed before adjustDraw runs on the top MainActivity, if that
                // activity is still live.
                this.dismiss();
                MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.adjustDraw();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging, only the label updates. The ADAS config is written once, when the touch
        // ends.
        switch (seekBar.getId()) {
            case R.id.warn_speed_seekbar:
                int warn = seekBar.getProgress() + 30;
                warnSpeedText.setText(formatSpeed(R.string.text_warn_speed_hint, warn));
                break;
            case R.id.alert_speed_seekbar:
                int alert = seekBar.getProgress() + 20;
                alertSpeedText.setText(formatSpeed(R.string.text_alert_speed_hint, alert));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                // This sends the progress directly as brightness (0–100), with no throttle.
                ProxyService.getDelegate().setBrightness(seekBar.getProgress());
                break;
            case R.id.brightness_seekbar:
                // The bar position is an offset from minLimit. For example, a default of 100 gives
                // minLimit 80, maxLimit 120 and a bar max of 40, so progress 25 sends 105. The
                // upper check matters because the bar span is fixed at 40 in the first branch, so
                // it can run past maxLimit whenever the limits are narrower than 40.
                int brightness = minLimit + seekBar.getProgress();
                if (brightness <= maxLimit && canApply) {
                    ProxyService.getDelegate().setBright(brightness);
                    this.throttle();
                }
                break;
            case R.id.speed_seekbar:
                int speed = speedMin + seekBar.getProgress();
                if (speed <= speedMax && canApply) {
                    ProxyService.getDelegate().setContrast(speed);
                    this.throttle();
                }
                break;
            case R.id.level_seekbar:
                int level = levelMin + seekBar.getProgress();
                if (level <= levelMax && canApply) {
                    ProxyService.getDelegate().setSaturation(level);
                    this.throttle();
                }
                break;
            case R.id.third_seekbar:
                int third = thirdMin + seekBar.getProgress();
                if (third <= thirdMax && canApply) {
                    ProxyService.getDelegate().setChroma(third);
                    this.throttle();
                }
                break;
            case R.id.warn_speed_seekbar:
                // Progress is turned back into a speed with the same offsets used when the bar was
                // built: +30 for warning and +20 for alert.
                int warn = seekBar.getProgress() + 30;
                adasConfig.setWarnSpeed(warn);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
            case R.id.alert_speed_seekbar:
                int alert = seekBar.getProgress() + 20;
                adasConfig.setAlertSpeed(alert);
                ProxyService.getCore().setAdasConfig(adasConfig);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.group_main_stream:
                if (R.id.option_main_stream_sd == checkedId) {
                    // The mode is stored locally as 0 for SD and 1 for HD, alongside the stream
                    // change sent to the delegate.
                    PrefStore.putInt(getContext(), "h264_mode", 0);
                    ProxyService.getDelegate().setHdStream(false);
                } else if (R.id.option_main_stream_hd == checkedId) {
                    PrefStore.putInt(getContext(), "h264_mode", 1);
                    ProxyService.getDelegate().setHdStream(true);
                }
                break;
            case R.id.group_camera_main:
                if (R.id.option_camera_front_1 == checkedId) {
                    ProxyService.getDelegate().setPositionDefault(0);
                } else if (R.id.option_camera_back_1 == checkedId) {
                    ProxyService.getDelegate().setPositionDefault(1);
                }
                break;
            case R.id.group_screen_scale:
                if (R.id.option_screen_scale_16_9 == checkedId) {
                    MainActivity main1 = ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main1 != null && !main1.isFinishing()) {
                        main1.setFullScreen(true);
                    }
                } else if (R.id.option_screen_scale_4_3 == checkedId) {
                    MainActivity main1 = ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main1 != null && !main1.isFinishing()) {
                        main1.setFullScreen(false);
                    }
                }
                break;
            case R.id.group_recording_duration:
                if (R.id.option_recording_duration_1_min == checkedId) {
                    // 1 分
                    ProxyService.getDelegate().setRecordTime(1);
                } else if (R.id.option_recording_duration_2_min == checkedId) {
                    // 2 分
                    ProxyService.getDelegate().setRecordTime(2);
                } else if (R.id.option_recording_duration_3_min == checkedId) {
                    // 3 分
                    ProxyService.getDelegate().setRecordTime(3);
                } else if (R.id.option_recording_duration_nonstop == checkedId) {
                    // 不断录制
                    ProxyService.getDelegate().setRecordTime(5);
                }
                break;
            case R.id.group_camera:
                AdasProxyService proxyService = (AdasProxyService) ProxyService.getCore();
                if (R.id.option_camera_front == checkedId) {
                    // The choice is sent to the proxy first, then mirrored on the top MainActivity
                    // if one is live.
                    proxyService.setBoolean("set_capture_car_by_proxy", true);
                    MainActivity main = ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main != null && !main.isFinishing()) {
                        main.captureCar(true);
                    }
                } else if (R.id.option_camera_back == checkedId) {
                    proxyService.setBoolean("set_capture_car_by_proxy", false);
                    MainActivity main = ActivityStack.getInstance().findTopActivity(MainActivity.class);
                    if (main != null && !main.isFinishing()) {
                        main.captureCar(false);
                    }
                }
                break;
            case R.id.group_navi_type:
                AdasProxyService env = (AdasProxyService) ProxyService.getCore();
                if (R.id.option_navi_type_1 == checkedId) {
                    env.setSoundMode(1);
                } else if (R.id.option_navi_type_2 == checkedId) {
                    env.setSoundMode(2);
                } else if (R.id.option_navi_type_3 == checkedId) {
                    env.setSoundMode(3);
                } else if (R.id.option_navi_type_4 == checkedId) {
                    env.setSoundMode(4);
                }
                break;
            case R.id.group_alert:
                if (R.id.option_alert_low == checkedId) {
                    // Sensitivity 0, 1 and 2 map to low, middle and high, matching how the radios
                    // were checked when the dialog was built.
                    adasConfig.setAlertSensitivity(0);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                } else if (R.id.option_alert_middle == checkedId) {
                    adasConfig.setAlertSensitivity(1);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                } else if (R.id.option_alert_high == checkedId) {
                    adasConfig.setAlertSensitivity(2);
                    ProxyService.getCore().setAdasConfig(adasConfig);
                }
                break;
            case R.id.group_impact:
                if (R.id.option_sensor_turn_off == checkedId) {
                    ProxyService.getDelegate().setGSensorSensitivity(0);
                } else if (R.id.option_sensor_low == checkedId) {
                    ProxyService.getDelegate().setGSensorSensitivity(1);
                } else if (R.id.option_sensor_med == checkedId) {
                    ProxyService.getDelegate().setGSensorSensitivity(2);
                } else if (R.id.option_sensor_high == checkedId) {
                    ProxyService.getDelegate().setGSensorSensitivity(3);
                }
                break;
            case R.id.group_voice_broadcast:
                if (R.id.option_voice_broadcast_cn == checkedId) {
                    ProxyService.getDelegate().setVoiceStatus(0);
                } else if (R.id.option_voice_broadcast_en == checkedId) {
                    ProxyService.getDelegate().setVoiceStatus(1);
                } else if (R.id.option_voice_broadcast_es == checkedId) {
                    ProxyService.getDelegate().setVoiceStatus(2);
                } else if (R.id.option_voice_broadcast_zh == checkedId) {
                    ProxyService.getDelegate().setVoiceStatus(3);
                }
                break;
            case R.id.group_operating_sound:
                if (R.id.option_operation_sound == checkedId) {
                    ProxyService.getDelegate().setVoiceBeep(1);
                } else if (R.id.option_operation_mute == checkedId) {
                    ProxyService.getDelegate().setVoiceBeep(0);
                }
                break;
        }
    }

    /**
     * This appends the number and "Km/h" straight after the resource text with no separator. For
     * example, a hint "X " and 45 give "X 45Km/h".
     */
    public final String formatSpeed(int resId, int speed) {
        return getContext().getString(resId) + speed + "Km/h";
    }

}
