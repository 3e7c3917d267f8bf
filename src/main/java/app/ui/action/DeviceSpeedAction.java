package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Stores the count in a field named index and forwards it as the count.
 */
public final class DeviceCountAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;

    public DeviceCountAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceCount(device, index);
    }
}
