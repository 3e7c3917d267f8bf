/*
 * Callback receiving one processing result from the controller that produced it.
 */
package app.adas.listener;

import app.adas.AdasController;

import com.zallalor.coreadas.ProcessResult;

public interface AdasResultListener {

    void onResult(AdasController adasController, ProcessResult processResult);
}
