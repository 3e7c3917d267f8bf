/*
 * Callback carrying one int value from the controller that raised it.
 */
package app.adas.listener;

import app.adas.AdasController;

public interface AdasIntListener {

    void onInt(AdasController adasController, int value);
}
