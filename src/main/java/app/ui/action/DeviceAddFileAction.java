package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and alert text until an activity is available to show them.
 */
public final class DeviceAlertAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String alert;

    public DeviceAlertAction(AdasManager device, String alert) {
        this.device = device;
        this.alert = alert;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).showAlert(device, alert);
    }
}
