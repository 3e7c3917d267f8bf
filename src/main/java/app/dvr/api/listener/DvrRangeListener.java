/*
 * Callback with a single method that receives the sending AdasManager and two int bounds.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrRangeListener {
    void onRange(AdasManager sender, int speedMin, int speedMax);
}
