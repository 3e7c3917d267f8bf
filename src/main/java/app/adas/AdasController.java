package app.adas;

import com.zallalor.coreadas.AdasConfig;

/**
 * Listener callbacks receive the raising controller, so one listener object can serve several
 * controllers.
 */
public interface AdasController {

    void setThresholds(float first, float second);

    void setAdasConfig(AdasConfig adasConfig);

    void setActive(boolean active);

    boolean isActive();

    boolean isSupported(String name);

    void setMuted(boolean muted);

    boolean isMuted();

    boolean isReady();

    boolean isRunning();

    void start();

    void stop();

    int getState();

    AdasConfig getAdasConfig();

    /**
     * The main process's DVR device started or was released: the main process's client
     * (AdasProxyService) joins the engine to it or detaches it; other controllers ignore it.
     */
    default void onDeviceStarted() {
    }

    default void onDeviceReleased(String id) {
    }

    /**
     * Whether the main process draws the engine's results over its preview: its client switches the
     * engine on and off with it; other controllers never draw.
     */
    default boolean isDrawEnabled() {
        return false;
    }

    default void setDrawEnabled(boolean enabled) {
    }

}
