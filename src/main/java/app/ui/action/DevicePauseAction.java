package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers a status handling request for the device until an activity accepts it.
 */
public final class DeviceStatusAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceStatusAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).handleStatus(device);
    }
}
