package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and notice text until an activity is available to show them.
 */
public final class DeviceNoticeAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String notice;

    public DeviceNoticeAction(AdasManager device, String notice) {
        this.device = device;
        this.notice = notice;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).showNotice(device, notice);
    }
}
