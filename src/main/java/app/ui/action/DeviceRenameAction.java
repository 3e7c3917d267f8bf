package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and title until an activity is available to apply them.
 */
public final class DeviceTitleAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String title;

    public DeviceTitleAction(AdasManager device, String title) {
        this.device = device;
        this.title = title;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceTitle(device, title);
    }
}
