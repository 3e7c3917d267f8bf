package app.dvr.media.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes and gives back the music-stream audio focus for the DVR's sound (AppHelper's
 * request_audio_focus / abandon_audio_focus commands). One listener, so the abandon matches the
 * request.
 */
public final class AudioFocusHelper {
    private static final AudioManager.OnAudioFocusChangeListener LISTENER = focusChange -> {
    };

    private AudioFocusHelper() {
    }

    public static boolean requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static boolean abandonAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.abandonAudioFocus(LISTENER) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
