/*
 * Callback with a single method that receives the sending AdasManager and one int value.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrChannelListener {
    void onChannel(AdasManager sender, int param);
}
