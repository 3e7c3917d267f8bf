/*
 * Holds one Handler bound to the main Looper. It is created when the interface is initialised and
 * shared by every user, since interface fields are implicitly static.
 */
package app.dvr.api.listener;

import android.os.Handler;
import android.os.Looper;

public interface MainHandlerHolder {
    Handler mainHandler = new Handler(Looper.getMainLooper());
}
