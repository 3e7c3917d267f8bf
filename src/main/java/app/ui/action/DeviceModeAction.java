/*
 * Stores a device and an int, and forwards both to setMode when accept is given an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceModeAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * The int is not range-checked, so negative values reach setMode as they are.
     */
    private final int index;

    public DeviceModeAction(AdasManager device, int index) {
        this.device = device;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setMode(device, index);
    }
}
