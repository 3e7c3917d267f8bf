package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers a refresh request for the device until an activity runs the callback.
 */
public final class DeviceRefreshAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceRefreshAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).refreshDevice(device);
    }
}
