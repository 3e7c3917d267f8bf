package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Two booleans in a fixed order; swapping enabled and visible at a call site compiles silently.
 */
public final class SessionFlagsAction implements ActivityStack.Callback {

    private final AdasController session;
    private final boolean enabled;
    private final boolean visible;

    public SessionFlagsAction(AdasController session, boolean enabled, boolean visible) {
        this.session = session;
        this.enabled = enabled;
        this.visible = visible;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onStateChange(session, enabled, visible);
    }
}
