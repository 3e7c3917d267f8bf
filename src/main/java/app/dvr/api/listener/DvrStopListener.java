package app.dvr.api.listener;

import app.dvr.api.AdasManager;

/**
 * Callback carrying only the sending AdasManager.
 */
public interface DvrStopListener {
    void onStop(AdasManager sender);
}
