package app.base.impl.fallback;

import app.adas.AdasController;

import com.zallalor.coreadas.AdasConfig;

/**
 * The ADAS controller ProxyService hands out while it has no client to the :adas service: no ADAS
 * (not running, not active, not ready, no config); what is set is dropped.
 */
public class FallbackCore implements AdasController {

    @Override
    public void setThresholds(float first, float second) {
    }

    @Override
    public void setAdasConfig(AdasConfig adasConfig) {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isSupported(String name) {
        return false;
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public AdasConfig getAdasConfig() {
        return null;
    }
}
