package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Carries three floats in a fixed order, offsetX, offsetY, scale; since all share one type, a
 * misordered call site compiles silently.
 */
public final class DeviceTransformAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final float offsetX;
    private final float offsetY;
    private final float scale;

    public DeviceTransformAction(AdasManager device, float offsetX, float offsetY, float scale) {
        this.device = device;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).transformDevice(device, offsetX, offsetY, scale);
    }
}
