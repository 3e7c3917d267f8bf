/*
 * Holds a device and forwards it to the activity's stop method when accept runs.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceStopAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceStopAction(AdasManager device) {
        this.device = device;
    }

    /**
     * Each accept call repeats the stop call, and nothing here prevents it from running twice.
     */
    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).stop(device);
    }
}
