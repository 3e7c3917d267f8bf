package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Defers the YUV share closed event until an activity runs the callback.
 */
public final class DeviceClearAction implements ActivityStack.Callback {

    private final AdasManager device;

    public DeviceClearAction(AdasManager device) {
        this.device = device;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).clear2(device);
    }
}
