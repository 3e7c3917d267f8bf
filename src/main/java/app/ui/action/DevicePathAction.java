package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the broken path until an activity is available to show them.
 */
public final class DevicePathAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String error;

    public DevicePathAction(AdasManager device, String error) {
        this.device = device;
        this.error = error;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setPath(device, error);
    }
}
