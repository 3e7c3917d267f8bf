package common.app.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.zallalor.libedog.EDogService;
import com.zallalor.valbenex.R;

import common.media.ResourceHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Speaks the e-dog texts: sound mode 2 through text-to-speech, mode 3 as the "dingdang" tone,
 * mode 4 as a sentence of recorded clips (camera type, distance, speed limit, overspeed).
 */
public class VoiceWarner {
    private static VoiceWarner instance;
    private final TextToSpeech tts;
    /** The clip sequence now playing (mode 4). */
    public ResourceHandle player;

    private VoiceWarner(Context context) {
        tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context, null);
    }

    public static synchronized VoiceWarner getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceWarner(context);
        }
        return instance;
    }

    public void speak(String text) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }

    /** The tone that stands for any announcement. */
    public static void playSound(Context context, String text) {
        if (context instanceof EDogService && ((EDogService) context).soundPool != null) {
            EDogService service = (EDogService) context;
            service.soundPool.play(service.dingdangSoundId, 1, 1, 1, 0, 1);
            return;
        }
        List<Integer> clips = new ArrayList<Integer>();
        clips.add(R.raw.dingdang);
        play(context, clips);
    }

    /** Builds the sentence of clips that matches the text and plays it. */
    public static void playVoice(Context context, String text) {
        List<Integer> clips = new ArrayList<Integer>();
        if (text.contains("闯红灯")) {
            clips.add(R.raw.sound_type_1);
        } else if (text.contains("测速")) {
            clips.add(R.raw.sound_type_12);
        } else if (text.contains("监控")) {
            clips.add(R.raw.sound_type_81);
        }
        Matcher gap = Pattern.compile("(\\d+)米").matcher(text);
        if (gap.find()) {
            int meters = Integer.parseInt(gap.group(1));
            Integer clip = gapClip(Math.round(meters / 50f) * 50);
            if (clip != null) {
                clips.add(clip);
            }
        }
        Matcher limit = Pattern.compile("限速(\\d+)").matcher(text);
        if (limit.find()) {
            Integer clip = limitClip(Integer.parseInt(limit.group(1)));
            if (clip != null) {
                clips.add(clip);
            }
        }
        if (text.contains("超速")) {
            clips.add(R.raw.sound_chaosu);
        }
        if (clips.isEmpty()) {
            clips.add(R.raw.dingdang);
        }
        play(context, clips);
    }

    private static void play(Context context, List<Integer> clips) {
        VoiceWarner warner = getInstance(context);
        if (warner.player != null) {
            warner.player.release();
        }
        warner.player = new ResourceHandle(context, clips, SoundResourceTable.getInstance().durations);
        warner.player.play();
    }

    private static Integer gapClip(int meters) {
        switch (meters) {
            case 100: return R.raw.sound_gap_100;
            case 150: return R.raw.sound_gap_150;
            case 200: return R.raw.sound_gap_200;
            case 250: return R.raw.sound_gap_250;
            case 300: return R.raw.sound_gap_300;
            case 350: return R.raw.sound_gap_350;
            case 400: return R.raw.sound_gap_400;
            case 450: return R.raw.sound_gap_450;
            case 500: return R.raw.sound_gap_500;
            case 550: return R.raw.sound_gap_550;
            case 600: return R.raw.sound_gap_600;
            case 650: return R.raw.sound_gap_650;
            case 700: return R.raw.sound_gap_700;
            case 750: return R.raw.sound_gap_750;
            case 800: return R.raw.sound_gap_800;
            case 850: return R.raw.sound_gap_850;
            case 900: return R.raw.sound_gap_900;
            case 950: return R.raw.sound_gap_950;
            default: return null;
        }
    }

    private static Integer limitClip(int limit) {
        switch (limit) {
            case 10: return R.raw.sound_limit_10;
            case 20: return R.raw.sound_limit_20;
            case 30: return R.raw.sound_limit_30;
            case 40: return R.raw.sound_limit_40;
            case 50: return R.raw.sound_limit_50;
            case 60: return R.raw.sound_limit_60;
            case 70: return R.raw.sound_limit_70;
            case 80: return R.raw.sound_limit_80;
            case 90: return R.raw.sound_limit_90;
            case 100: return R.raw.sound_limit_100;
            case 110: return R.raw.sound_limit_110;
            case 120: return R.raw.sound_limit_120;
            case 130: return R.raw.sound_limit_130;
            case 140: return R.raw.sound_limit_140;
            case 150: return R.raw.sound_limit_150;
            default: return null;
        }
    }
}
