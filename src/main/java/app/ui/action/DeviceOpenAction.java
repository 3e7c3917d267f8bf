package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the opened path until an activity is available.
 */
public final class DeviceOpenAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String url;

    public DeviceOpenAction(AdasManager device, String url) {
        this.device = device;
        this.url = url;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).open(device, url);
    }
}
