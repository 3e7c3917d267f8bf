package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the file whose thumbnail download is prepared until an activity is available.
 */
public final class DeviceMarkAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String label;

    public DeviceMarkAction(AdasManager device, String label) {
        this.device = device;
        this.label = label;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).mark(device, label);
    }
}
