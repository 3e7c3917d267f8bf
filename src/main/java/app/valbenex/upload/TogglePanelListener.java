package app.valbenex.upload;

import app.dvr.util.ActivityStack;
import app.dvr.util.PrefStore;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.service.MainService;

/**
 * The switches of the settings dialog's cloud-dog (Amap Auto) panel. Each switch sets its
 * MainService flag, stores it under the EXTRA_SETTING_RESULT_* key that MainService loads at
 * start, and tells Amap Auto: background dog by the 12006 setting broadcast, the others by the
 * 10064 operation broadcast. The master switch turns both dog switches on or off.
 */
public class TogglePanelListener implements CompoundButton.OnCheckedChangeListener {

    // Operation types of the 10064 broadcast: 2 is the dog, as MainService resends it.
    public static final int OPERA_ROAD = 0;
    public static final int OPERA_WARN = 1;
    public static final int OPERA_DOG = 2;

    public final SettingsDialog dialog;

    public TogglePanelListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final MainService service = ActivityStack.getInstance().service;
        final int id = buttonView.getId();
        if (id == R.id.settings_auto_tb) {
            ((ToggleButton) dialog.mapPanel.findViewById(R.id.settings_12006_tb)).setChecked(isChecked);
            ((ToggleButton) dialog.mapPanel.findViewById(R.id.settings_10064_tb_1)).setChecked(isChecked);
        } else if (id == R.id.settings_12006_tb) {
            MainService.backgroundDogEnabled = isChecked;
            PrefStore.putBoolean(dialog.getContext(), "EXTRA_SETTING_RESULT_BACKGROUND_DOG", isChecked);
            service.sendSettingBroadcast(isChecked);
        } else if (id == R.id.settings_10064_tb_1) {
            MainService.dogEnabled = isChecked;
            PrefStore.putBoolean(dialog.getContext(), "EXTRA_SETTING_RESULT_DOG", isChecked);
            service.sendOperaBroadcast(OPERA_DOG, isChecked);
        } else if (id == R.id.settings_10064_tb_2) {
            MainService.roadEnabled = isChecked;
            PrefStore.putBoolean(dialog.getContext(), "EXTRA_SETTING_RESULT_ROAD", isChecked);
            service.sendOperaBroadcast(OPERA_ROAD, isChecked);
        } else if (id == R.id.settings_10064_tb_3) {
            MainService.warnEnabled = isChecked;
            PrefStore.putBoolean(dialog.getContext(), "EXTRA_SETTING_RESULT_WARN", isChecked);
            service.sendOperaBroadcast(OPERA_WARN, isChecked);
        }
    }
}
