/*
 * A Handler tied to a given Looper; createWorker starts a new named HandlerThread and returns a
 * handler for its looper, so everything posted to it runs one item at a time, in order, on that
 * background thread.
 */
package app.device.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * -----------------------------------------------------------------------------
 * 工作Handler
 * -----------------------------------------------------------------------------
 * PackageName: app.device.util
 * ClassName: WorkerHandler
 */
public class WorkerHandler extends Handler {

    public WorkerHandler(Looper looper) {
        super(looper);
    }

    public static final WorkerHandler createWorker(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        // The thread must be started first: getLooper waits until the started thread has prepared
        // its looper.
        handlerThread.start();
        return new WorkerHandler(handlerThread.getLooper());
    }
}
