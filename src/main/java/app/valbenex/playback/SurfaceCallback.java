/*
 * Ties the player's lifetime to the drawing surface: once the surface is created the activity
 * plays its selection, and once it is destroyed the player is released. Size and format changes
 * are ignored.
 */
package app.valbenex.playback;

import android.view.SurfaceHolder;

import com.zallalor.valbenex.ui.PlayingActivity;

public class SurfaceCallback implements SurfaceHolder.Callback {

    public final PlayingActivity activity;

    public SurfaceCallback(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.playSelected();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        activity.releasePlayer();
    }

}
