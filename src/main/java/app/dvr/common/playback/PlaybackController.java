package app.dvr.common.playback;

/**
 * The playback surface's side of a player: RemoteViewFactory reports through Listener when the
 * surface it handed to the device comes (onStart) and goes (onStop).
 */
public interface PlaybackController {

    interface Listener {
        void onStart();

        void onPause();

        void onStop();

        void onResume();
    }
}
