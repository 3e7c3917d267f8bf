/*
 * Callback with a single method that receives the sending AdasManager and one String fileUri.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrFileListener {
    void onFile(AdasManager sender, String fileUri);
}
