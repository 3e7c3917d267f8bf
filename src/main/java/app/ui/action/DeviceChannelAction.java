package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and selected index until an activity is available.
 */
public final class DeviceSelectAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;

    public DeviceSelectAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).selectDevice(device, index);
    }
}
