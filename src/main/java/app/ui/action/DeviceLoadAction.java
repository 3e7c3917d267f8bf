package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the captured picture path until an activity is available to apply them.
 */
public final class DeviceLoadAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String text;

    public DeviceLoadAction(AdasManager device, String text) {
        this.device = device;
        this.text = text;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).load(device, text);
    }
}
