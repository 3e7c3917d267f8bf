/*
 * Callback with a single method that receives the sending AdasManager, an index and a total.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrCountListener {
    void onCount(AdasManager sender, int index, int total);
}
