package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Keeps two ints in order; first and second reach setRegion unchecked, so zero or negative
 * values pass through.
 */
public final class DeviceRegionAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int first;
    private final int second;

    public DeviceRegionAction(AdasManager device, int first, int second) {
        this.device = device;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setRegion(device, first, second);
    }
}
