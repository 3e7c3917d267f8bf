package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers a hide request for the device until an activity runs the callback.
 */
public final class DeviceHideAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceHideAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).hideDevice(device);
    }
}
