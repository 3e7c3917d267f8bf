package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Stores the value in a field named index and forwards it as the speed.
 */
public final class DeviceSpeedAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;

    public DeviceSpeedAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setSpeed(device, index);
    }
}
