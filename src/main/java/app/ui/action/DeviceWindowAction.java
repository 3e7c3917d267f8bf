/*
 * Captures a device and a command type, and forwards them to setWindow when accept receives an
 * activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import app.dvr.CmdType;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceWindowAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * The value is not checked, so a null CmdType reaches setWindow unchanged.
     */
    private final CmdType info;

    public DeviceWindowAction(AdasManager device, CmdType info) {
        this.device = device;
        this.info = info;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setWindow(device, info);
    }
}
