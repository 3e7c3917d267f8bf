package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Carries three floats in a fixed order, the G-sensor's x, y, z; since all share one type, a
 * misordered call site compiles silently.
 */
public final class DeviceZoomAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final float x;
    private final float y;
    private final float z;

    public DeviceZoomAction(AdasManager device, float x, float y, float z) {
        this.device = device;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).zoom(device, x, y, z);
    }
}
