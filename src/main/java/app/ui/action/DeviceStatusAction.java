/*
 * Captures a device and a DvrStatus, and delivers them to updateStatus once accept is called with
 * an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;
import com.zallalor.coredvr.DvrStatus;

public final class DeviceStatusAction implements ActivityStack.Callback {

    private final AdasManager device;
    /**
     * Stored by reference, so updateStatus sees any changes made to the status after construction.
     */
    private final DvrStatus status;

    public DeviceStatusAction(AdasManager device, DvrStatus status) {
        this.device = device;
        this.status = status;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).updateStatus(device, status);
    }
}
