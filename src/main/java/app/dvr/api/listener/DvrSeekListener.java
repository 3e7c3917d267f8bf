/*
 * Callback with a single method that receives the sending AdasManager and one int value.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrSeekListener {
    void onSeek(AdasManager sender, int channelCount);
}
