package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the playback-stopped event for the device until an activity runs the callback.
 */
public final class DeviceResumeAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceResumeAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).resume(device);
    }
}
