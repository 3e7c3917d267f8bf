package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the playback-list error code until an activity is available.
 */
public final class DeviceChannelAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;

    public DeviceChannelAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setChannel(device, index);
    }
}
