/*
 * Captures a device and a DvrSettings instance, and passes them to applySettings when accept
 * receives an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;
import com.zallalor.coredvr.DvrSettings;

public final class DeviceSettingsAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * Held by reference, so any change made to this object before accept runs is what
     * applySettings receives.
     */
    private final DvrSettings settings;

    public DeviceSettingsAction(AdasManager device, DvrSettings settings) {
        this.device = device;
        this.settings = settings;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).applySettings(device, settings);
    }
}
