/*
 * Runs a Runnable on the main thread after delayMillis by posting it through the shared main
 * Handler.
 */
package app.dvr.api.listener;

public final class UiDelayHelper {
    /**
     * Returns the result of postDelayed, where false means the Runnable was not queued, for
     * example because the main looper is quitting.
     */
    public static boolean postToMainDelayed(Runnable runnable, long delayMillis) {
        return MainHandlerHolder.mainHandler.postDelayed(runnable, delayMillis);
    }
}
