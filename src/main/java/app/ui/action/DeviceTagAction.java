/*
 * Keeps a device and a string, and passes both to the activity's tag method in accept.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceTagAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * Null and empty values are not filtered here.
     */
    private final String tag;

    public DeviceTagAction(AdasManager device, String tag) {
        this.device = device;
        this.tag = tag;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).tag(device, tag);
    }
}
