package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the firmware-upgrade ready event until an activity runs the callback.
 */
public final class DeviceFinishAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceFinishAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).finish2(device);
    }
}
