package common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

/**
 * Plays raw sound resources one after another: each clip starts when the previous one's listed
 * duration is over. release() stops the sequence.
 */
public class ResourceHandle {
    private final Context context;
    private final List<Integer> clips;
    private final Map<Integer, Integer> durations;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private int next;
    private boolean released;

    public ResourceHandle(Context context, List<Integer> clips, Map<Integer, Integer> durations) {
        this.context = context;
        this.clips = clips;
        this.durations = durations;
    }

    public void play() {
        handler.post(playNext);
    }

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (released || next >= clips.size()) {
                return;
            }
            int clip = clips.get(next++);
            stopPlayer();
            mediaPlayer = MediaPlayer.create(context, clip);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            Integer duration = durations.get(clip);
            handler.postDelayed(this, duration != null ? duration : 1000);
        }
    };

    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(playNext);
        stopPlayer();
    }
}
