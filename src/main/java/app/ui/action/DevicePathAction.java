package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and error text until an activity is available to show them.
 */
public final class DeviceErrorAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String error;

    public DeviceErrorAction(AdasManager device, String error) {
        this.device = device;
        this.error = error;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).showError(device, error);
    }
}
