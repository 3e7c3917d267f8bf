package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers a connect request for the device until an activity runs the callback.
 */
public final class DeviceConnectAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceConnectAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).connectDevice(device);
    }
}
