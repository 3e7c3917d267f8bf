package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and its firmware edition until an activity is available to apply them.
 */
public final class DeviceRenameAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String title;

    public DeviceRenameAction(AdasManager device, String title) {
        this.device = device;
        this.title = title;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).rename(device, title);
    }
}
