/*
 * Routes playback controller events to the activity it was built with, starting playback of the
 * selection on onStart and releasing the player on onStop; onPause and onResume take no action.
 */
package app.valbenex.playback;

import app.dvr.common.playback.PlaybackController;

import com.zallalor.valbenex.ui.PlayingActivity;

public class PlaybackStateListener implements PlaybackController.Listener {

    public final PlayingActivity activity;

    public PlaybackStateListener(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        activity.releasePlayer();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {
        activity.playSelected();
    }

    @Override
    public void onResume() {

    }

}
