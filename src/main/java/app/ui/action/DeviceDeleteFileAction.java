package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and the file whose thumbnail is downloaded until an activity is available.
 */
public final class DeviceDeleteFileAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String notice;

    public DeviceDeleteFileAction(AdasManager device, String notice) {
        this.device = device;
        this.notice = notice;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).deleteFile(device, notice);
    }
}
