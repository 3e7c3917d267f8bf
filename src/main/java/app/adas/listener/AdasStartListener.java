/*
 * Callback told when the given controller has started.
 */
package app.adas.listener;

import app.adas.AdasController;

public interface AdasStartListener {
    void onStart(AdasController adasController);
}
