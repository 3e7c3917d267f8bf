/*
 * Wraps an AdasController and, when accept is given an activity, calls that activity's onStop with
 * it.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

public final class SessionAction implements ActivityStack.Callback {

    private final AdasController session;

    public SessionAction(AdasController session) {
        this.session = session;
    }

    /**
     * The argument must be a BaseActivity, or the cast throws.
     */
    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onStop(session);
    }
}
