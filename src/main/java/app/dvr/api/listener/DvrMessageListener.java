/*
 * Callback with a single method that receives the sending AdasManager and one String value.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrMessageListener {
    void onMessage(AdasManager sender, String param);
}
