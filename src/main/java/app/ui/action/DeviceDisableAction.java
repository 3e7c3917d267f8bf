package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the playback-paused event for the device until an activity runs the callback.
 */
public final class DeviceDisableAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceDisableAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).disable(device);
    }
}
