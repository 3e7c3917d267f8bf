package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Keeps two ints in order; first and second reach setResolution without any ordering check.
 */
public final class DeviceResolutionAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int first;
    private final int second;

    public DeviceResolutionAction(AdasManager device, int first, int second) {
        this.device = device;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setResolution(device, first, second);
    }
}
