/*
 * Keeps a device and a string until accept is called, then passes both to notifyName on the
 * activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceNameAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * The string is not checked, so null or empty values reach notifyName unchanged.
     */
    private final String name;

    public DeviceNameAction(AdasManager device, String name) {
        this.device = device;
        this.name = name;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).notifyName(device, name);
    }
}
