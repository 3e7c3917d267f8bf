package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;
import com.zallalor.coredvr.DvrStatus;

/**
 * Keeps the status object by reference, so changes made to it before delivery are what the
 * activity sees.
 */
public final class DeviceStatusUpdateAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final DvrStatus status;

    public DeviceStatusUpdateAction(AdasManager device, DvrStatus status) {
        this.device = device;
        this.status = status;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).updateDeviceStatus(device, status);
    }
}
