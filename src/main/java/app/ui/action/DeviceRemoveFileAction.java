package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.device.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Holds the device and note text until an activity is available to show them.
 */
public final class DeviceNoteAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final String note;

    public DeviceNoteAction(AdasManager device, String note) {
        this.device = device;
        this.note = note;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).showNote(device, note);
    }
}
