/*
 * Callback with a single method that receives the sending AdasManager and two int values.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrIntPairListener {
    void onIntPair(AdasManager sender, int width, int height);
}
