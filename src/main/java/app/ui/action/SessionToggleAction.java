/*
 * Stores a controller and a boolean, and forwards both to onMute when accept receives an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.valbenex.ui.BaseActivity;

public final class SessionToggleAction implements ActivityStack.Callback {

    private final AdasController session;
    /**
     * The flag reaches onMute as given, and neither true nor false is interpreted here.
     */
    private final boolean enabled;

    public SessionToggleAction(AdasController session, boolean enabled) {
        this.session = session;
        this.enabled = enabled;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onMute(session, enabled);
    }
}
