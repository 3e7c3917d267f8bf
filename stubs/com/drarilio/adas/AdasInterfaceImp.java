package com.drarilio.adas;

import android.content.Context;

import com.drarilio.adas.adas.AdasInterface;
import com.drarilio.data.AdasConfig;
import com.drarilio.data.FcwInfo;
import com.drarilio.data.LdwInfo;

/**
 * STAND-IN for the vendor ADAS processor (com.drarilio.adas.AdasInterfaceImp), which cannot be
 * had. It forwards to its private {@code adasInterface} (the field AdasConfigApplier reaches by
 * reflection), the engine stand-in, which is never licensed: getVerifyResult() is never 1, init()
 * answers 0 and process() handles no frame, so speed and stop-go stay 0.
 */
public class AdasInterfaceImp {
    private AdasInterface adasInterface;

    public AdasInterfaceImp(Context context) {
        adasInterface = new AdasInterface();
    }

    public int getVerifyResult() {
        return adasInterface.getVerifyResult();
    }

    public int init() {
        return adasInterface.init();
    }

    public void release() {
    }

    public int process(byte[] yuv, int width, int height, int dim) {
        return adasInterface.process(yuv, width, height, dim);
    }

    public float getAdasSpeed() {
        return 0f;
    }

    public AdasConfig getAdasConfig() {
        return adasInterface.getAdasConfig();
    }

    public LdwInfo getLdwResults() {
        return adasInterface.getLdwResults();
    }

    public FcwInfo getFcwResults() {
        return adasInterface.getFcwResults();
    }

    public int getStopGoResults() {
        return 0;
    }

    /** The vendor files the user's details with the licence; there is no licence here. */
    public void setUserData(String name, String phone, String plate, String extra) {
    }

    public void setVpoint(float x, float y) {
        adasInterface.getAdasConfig().setX(x);
        adasInterface.getAdasConfig().setY(y);
    }
}
