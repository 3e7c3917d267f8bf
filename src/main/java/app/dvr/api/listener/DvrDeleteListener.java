/*
 * Callback with a single method that receives the sending AdasManager and one String value.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrDeleteListener {
    void onDelete(AdasManager sender, String param);
}
