/*
 * Callback that receives a raw frame byte array together with its width, height, buffer id,
 * rotation, pixel format and timestampNs.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrFrameListener {
    void onFrame(AdasManager sender, byte[] file, int width, int height, int bufferId, int rotation, int pixelFormat, long timestampNs);
}
