/*
 * Callback with a single method that receives the sending AdasManager and a DvrStatus object.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

import com.zallalor.coredvr.DvrStatus;

public interface DvrStatusListener {
    void onStatus(AdasManager sender, DvrStatus param);
}
