package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Carries three floats in a fixed order, scale, focusX, focusY; since all share one type, a
 * misordered call site compiles silently.
 */
public final class DeviceZoomAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final float scale;
    private final float focusX;
    private final float focusY;

    public DeviceZoomAction(AdasManager device, float scale, float focusX, float focusY) {
        this.device = device;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).zoom(device, scale, focusX, focusY);
    }
}
