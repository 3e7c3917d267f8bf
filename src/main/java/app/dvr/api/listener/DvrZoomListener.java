/*
 * Callback with a single method that receives the sending AdasManager and one int itemCount.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrZoomListener {
    void onZoom(AdasManager sender, int itemCount);
}
