/*
 * Captures a device, a command type and a byte payload, then passes all three unchanged to
 * sendFrame when accept receives an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import app.dvr.CmdType;
import com.zallalor.valbenex.ui.BaseActivity;

public final class DeviceFrameAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final CmdType info;
    /**
     * The array reference is kept, not copied, so writes to it before accept runs reach sendFrame.
     */
    private final byte[] data;

    public DeviceFrameAction(AdasManager device, CmdType info, byte[] data) {
        this.device = device;
        this.info = info;
        this.data = data;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).sendFrame(device, info, data);
    }
}
