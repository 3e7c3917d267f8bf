package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the file whose download failed until an activity is available to show them.
 */
public final class DeviceAddFileAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String alert;

    public DeviceAddFileAction(AdasManager device, String alert) {
        this.device = device;
        this.alert = alert;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).addFile(device, alert);
    }
}
