package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Pairs an index with a label; both reach selectFile together, in that order, unchecked.
 */
public final class DeviceSelectAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;
    private final String label;

    public DeviceSelectAction(AdasManager device, int index, String label) {
        this.device = device;
        this.index = index;
        this.label = label;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).selectFile(device, index, label);
    }
}
