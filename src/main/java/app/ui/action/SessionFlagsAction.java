package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Two booleans in a fixed order; swapping ready and running at a call site compiles silently.
 */
public final class SessionFlagsAction implements ActivityStack.Callback {

    private final AdasController session;
    private final boolean ready;
    private final boolean running;

    public SessionFlagsAction(AdasController session, boolean ready, boolean running) {
        this.session = session;
        this.ready = ready;
        this.running = running;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onStateChange(session, ready, running);
    }
}
