/*
 * Captures a controller and a ProcessResult, and delivers them to onResult when accept is called
 * with an activity.
 */
package app.ui.action;

import app.dvr.util.ActivityStack;
import app.adas.AdasController;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.valbenex.ui.BaseActivity;

public final class SessionResultAction implements ActivityStack.Callback {

    private final AdasController session;
    /**
     * Kept by reference, not copied, so onResult sees the result object as it stands when accept
     * runs.
     */
    private final ProcessResult result;

    public SessionResultAction(AdasController session, ProcessResult result) {
        this.session = session;
        this.result = result;
    }

    @Override
    public void accept(Object activity) {
        ((BaseActivity) activity).onResult(session, result);
    }
}
