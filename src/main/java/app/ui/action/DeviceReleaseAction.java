package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the device connected event until an activity runs the callback.
 */
public final class DeviceReleaseAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceReleaseAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).release(device);
    }
}
