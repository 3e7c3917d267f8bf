/*
 * Callback with a single method that receives the sending AdasManager, an int index and a String.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrSelectListener {
    void onSelect(AdasManager sender, int index, String file);
}
