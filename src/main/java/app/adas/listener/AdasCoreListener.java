/*
 * Callback set for an ADAS controller's lifecycle: start, alerts, processing results, mute
 * changes, ready or running state changes, and stop, each naming the reporting controller.
 */
package app.adas.listener;

import app.adas.AdasController;

import com.zallalor.coreadas.ProcessResult;

public interface AdasCoreListener {

    void onStart(AdasController adasController);

    void onAlert(AdasController adasController, int alertType);

    void onResult(AdasController adasController, ProcessResult processResult);

    void onMute(AdasController adasController, boolean muted);

    void onStateChange(AdasController adasController, boolean ready, boolean running);

    void onStop(AdasController adasController);
}
