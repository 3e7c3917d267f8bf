package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the device exception event until an activity runs the callback.
 */
public final class DevicePauseAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DevicePauseAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).pause(device);
    }
}
