package com.drarilio.adas.adas;

import com.drarilio.data.AdasConfig;
import com.drarilio.data.FcwInfo;
import com.drarilio.data.LdwInfo;

/**
 * STAND-IN for the vendor engine wrapper (com.drarilio.adas.adas.AdasInterface), which cannot be
 * had: the vendor forwards these calls into adas.dex and its native library. This one keeps the
 * engine's state (config, vanishing point, results) in Java. It holds no licence: it is never
 * verified, so it never initialises and processes no frame (process answers -1, the results keep
 * their empty state).
 */
public class AdasInterface {
    private final AdasConfig config = new AdasConfig();
    private final LdwInfo ldwInfo = new LdwInfo();
    private final FcwInfo fcwInfo = new FcwInfo();

    public AdasInterface() {
        // the vendor's defaults: vanishing point in the middle of its 640x360 frame, not calibrated
        config.setX(320);
        config.setY(180);
        config.setVehicleHeight(1.2f);
        config.setVehicleWidth(1.6f);
        config.setIsCalibCredible(0);
    }

    /** Reached through reflection by AdasConfigApplier. */
    private void setAdasConfig(AdasConfig adasConfig) {
        config.copyFrom(adasConfig);
    }

    /** No licence server and no engine to check the id and cipher against: never 1 (verified). */
    public int getVerifyResult() {
        return 0;
    }

    /** Initialises only after a passed licence check; 0 means failed. */
    public int init() {
        return getVerifyResult() == 1 ? 1 : 0;
    }

    /** An engine that was not initialised handles no frame. */
    public int process(byte[] yuv, int width, int height, int dim) {
        return -1;
    }

    public AdasConfig getAdasConfig() {
        return config;
    }

    public LdwInfo getLdwResults() {
        return ldwInfo;
    }

    public FcwInfo getFcwResults() {
        return fcwInfo;
    }
}
