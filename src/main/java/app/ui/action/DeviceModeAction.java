package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and an index fixed at construction for later delivery.
 */
public final class DeviceIndexAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;

    public DeviceIndexAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceIndex(device, index);
    }
}
