/*
 * Captures a device, an index and a list, and hands them to showMediaList in that order once
 * accept receives an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.dvr.AdasManager;
import com.zallalor.valbenex.ui.BaseActivity;

import java.util.List;

public final class DeviceListAction implements ActivityStack.Callback {

    private final AdasManager device;
    private final int index;
    /**
     * The raw List is held by reference, so the caller's later changes are visible when accept
     * runs.
     */
    private final List items;

    public DeviceListAction(AdasManager device, int index, List items) {
        this.device = device;
        this.index = index;
        this.items = items;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).showMediaList(device, index, items);
    }
}
