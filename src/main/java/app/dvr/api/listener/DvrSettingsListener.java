/*
 * Callback with a single method that receives the sending AdasManager and a DvrSettings object.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

import com.zallalor.coredvr.DvrSettings;

public interface DvrSettingsListener {
    void onSettings(AdasManager sender, DvrSettings param);
}
