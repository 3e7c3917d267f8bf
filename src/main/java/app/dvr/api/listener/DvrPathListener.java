/*
 * Callback with a single method that receives the sending AdasManager and one String value.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrPathListener {
    void onPath(AdasManager sender, String param);
}
