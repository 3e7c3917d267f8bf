/*
 * Holds a controller and an int, and forwards both to onAlert in that order when accept runs.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

public final class SessionIndexAction implements ActivityStack.Callback {

    private final AdasController session;
    /**
     * Any int, including negative ones, passes through unchecked.
     */
    private final int index;

    public SessionIndexAction(AdasController session, int index) {
        this.session = session;
        this.index = index;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onAlert(session, index);
    }
}
