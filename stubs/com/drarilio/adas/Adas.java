package com.drarilio.adas;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * STAND-IN for the vendor ADAS SDK's installer (com.drarilio.adas.Adas), which cannot be had. The
 * vendor unpacks its engine (adas.dex and two native libraries) on its own HandlerThread and then
 * calls PrepareListener.onPrepare. Here the engine is the Java stand-in behind AdasInterfaceImp, so
 * install() only records the licence id and cipher it was given and reports, on its own thread,
 * that the engine is prepared. Whether the engine may run is decided by the licence check
 * (AdasInterfaceImp.getVerifyResult), which this stand-in never passes.
 */
public class Adas {

    public interface PrepareListener {
        void onPrepare(boolean prepared);
    }

    private PrepareListener prepareListener;
    private String id;
    private String cipher;
    private HandlerThread thread;

    public Adas(Context context) {
    }

    public void setPrepareListener(PrepareListener listener) {
        this.prepareListener = listener;
    }

    public void setAdasInfo(String id, String cipher) {
        this.id = id;
        this.cipher = cipher;
    }

    /**
     * The cipher the engine holds for the id (the one given to setAdasInfo; the vendor replaces it
     * with the server's answer once verified, which never happens here).
     */
    public String getAdasInfo() {
        return cipher;
    }

    public synchronized void install() {
        if (thread == null) {
            thread = new HandlerThread("AdasInstall");
            thread.start();
        }
        new Handler(thread.getLooper()).post(() -> {
            PrepareListener listener = prepareListener;
            if (listener != null) {
                listener.onPrepare(id != null);
            }
        });
    }

    public synchronized void release() {
        prepareListener = null;
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }
}
