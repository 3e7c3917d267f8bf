/*
 * Callback carrying one boolean value from the controller that raised it.
 */
package app.adas.listener;

import app.adas.AdasController;

public interface AdasFlagListener {

    void onFlag(AdasController adasController, boolean value);
}
