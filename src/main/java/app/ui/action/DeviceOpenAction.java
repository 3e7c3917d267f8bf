package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and URL string until an activity is available.
 */
public final class DeviceUrlAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String url;

    public DeviceUrlAction(AdasManager device, String url) {
        this.device = device;
        this.url = url;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setDeviceUrl(device, url);
    }
}
