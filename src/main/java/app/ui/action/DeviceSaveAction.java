package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and message until an activity is available to apply them.
 */
public final class DeviceMessageAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String message;

    public DeviceMessageAction(AdasManager device, String message) {
        this.device = device;
        this.message = message;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceMessage(device, message);
    }
}
