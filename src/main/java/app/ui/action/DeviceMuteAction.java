package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the firmware-upgrade execute event until an activity runs the callback.
 */
public final class DeviceMuteAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceMuteAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).mute(device);
    }
}
