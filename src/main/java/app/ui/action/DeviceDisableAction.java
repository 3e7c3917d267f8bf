package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers handing the device to an activity until the callback is invoked.
 */
public final class DeviceAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).handleDevice(device);
    }
}
