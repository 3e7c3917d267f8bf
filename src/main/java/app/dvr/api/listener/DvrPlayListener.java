/*
 * Callback with a single method that receives the sending AdasManager and one String videoPath.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrPlayListener {
    void onPlay(AdasManager sender, String videoPath);
}
