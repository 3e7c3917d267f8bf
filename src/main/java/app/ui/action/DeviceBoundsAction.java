package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Keeps two ints in order; first and second reach setBounds without any ordering check.
 */
public final class DeviceBoundsAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int first;
    private final int second;

    public DeviceBoundsAction(AdasManager device, int first, int second) {
        this.device = device;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).setBounds(device, first, second);
    }
}
