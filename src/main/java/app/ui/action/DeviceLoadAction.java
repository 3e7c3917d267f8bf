package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and text until an activity is available to apply them.
 */
public final class DeviceTextAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String text;

    public DeviceTextAction(AdasManager device, String text) {
        this.device = device;
        this.text = text;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceText(device, text);
    }
}
