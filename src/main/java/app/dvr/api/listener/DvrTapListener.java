/*
 * Callback with a single method, usable as a lambda, that receives only the sending AdasManager.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrTapListener {
    void onTap(AdasManager sender);
}
