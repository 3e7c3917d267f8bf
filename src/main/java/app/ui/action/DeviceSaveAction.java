package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the file whose download is prepared until an activity is available.
 */
public final class DeviceSaveAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String message;

    public DeviceSaveAction(AdasManager device, String message) {
        this.device = device;
        this.message = message;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).save(device, message);
    }
}
