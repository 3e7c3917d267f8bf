/*
 * Callback told the controller's new ready and running flags together.
 */
package app.adas.listener;

import app.adas.AdasController;

public interface AdasStateListener {

    void onStateChange(AdasController adasController, boolean ready, boolean running);
}
