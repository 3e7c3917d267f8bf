package common.app.voice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Playing time in ms of each e-dog sound clip (raw resource id); VoiceWarner.playVoice starts the
 * next clip of a sentence when the previous one's time is up.
 */
public class SoundResourceTable {
    private static SoundResourceTable instance;
    public final Map<Integer, Integer> durations = new HashMap<Integer, Integer>();
    public Context context;

    public static synchronized SoundResourceTable getInstance() {
        if (instance == null) {
            instance = new SoundResourceTable();
        }
        return instance;
    }
}
