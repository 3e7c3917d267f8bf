package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and its firmware version until an activity is available to show them.
 */
public final class DeviceRemoveFileAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String note;

    public DeviceRemoveFileAction(AdasManager device, String note) {
        this.device = device;
        this.note = note;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).removeFile(device, note);
    }
}
