package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and label until an activity is available to apply them.
 */
public final class DeviceLabelAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String label;

    public DeviceLabelAction(AdasManager device, String label) {
        this.device = device;
        this.label = label;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceLabel(device, label);
    }
}
