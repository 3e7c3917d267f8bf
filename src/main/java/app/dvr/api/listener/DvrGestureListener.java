/*
 * Callback with a single method that receives the sending AdasManager plus a float scale and an
 * origin point.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrGestureListener {
    void onGesture(AdasManager sender, float scaleBy, float originX, float originY);
}
