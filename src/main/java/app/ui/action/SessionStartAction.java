/*
 * Holds a controller and passes it to the activity's onStart when accept runs.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

public final class SessionStartAction implements ActivityStack.Callback {

    private final AdasController session;

    public SessionStartAction(AdasController session) {
        this.session = session;
    }

    /**
     * Calling accept again calls onStart again.
     */
    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onStart(session);
    }
}
