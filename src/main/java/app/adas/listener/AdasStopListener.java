/*
 * Callback told when the given controller has stopped.
 */
package app.adas.listener;

import app.adas.AdasController;

public interface AdasStopListener {
    void onStop(AdasController adasController);
}
