package com.zallalor.libidvr;

import android.os.MemoryFile;
import android.os.SystemClock;
import android.view.Surface;

import app.dvr.CmdType;
import com.zallalor.coredvr.AbstractDvr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for libidvr.so, the dash-camera library behind AbstractDvr's native methods (the library
 * is not available off the head unit). It is a Robolectric shadow of AbstractDvr's natives,
 * registered in src/test/resources/robolectric.properties, so AbstractDvr itself stays unchanged.
 *
 * The device it plays is the mounted volume that holds the marker file: nativeConnect takes
 * {"dvr":path,"week":n} (DvrStorage.wrapFileEntry) or a bare path, and reports path.hashCode() as
 * the connected id. The folder holding the marker is the camera's TF card and the other files in
 * it are its recordings (MOVI0001.avi, LOCK0002.avi...). The first line of the marker file is the
 * firmware version it reports, the second its edition (camera model). Events go back through
 * AbstractDvr.DvrCallback from the device's own thread, as the library's do. Command codes
 * (nativeCmdAny) and what they lead to:
 * 8 format the card; 48 load the media list of a position; 13,0 / 13,1 enter / leave playback;
 * 6 play an item; 146 seek; 0x80000032 pause / resume (when nothing plays: the settings);
 * 0x80000001 stop playing (when nothing plays: the status); 20 delete;
 * 21 lock; 22 unlock; 35 copy an item to the path in the data; 1 / 3 start / stop recording;
 * 33 audio on / off; 0x80000011 emergency (SOS) recording; 2 snapshot (a picture on the card);
 * 0x80000005 camera position 0 / 1 (it is a front and rear camera); 0x80000025 GPS on / off;
 * 0x8000000C night vision on / off; 0x80000004 / 0x80000007 firmware version / edition; 0x800000FF image
 * settings back to their defaults; the setters in SETTINGS change that setting. Unknown codes are
 * not answered.
 */
@Implements(AbstractDvr.class)
public class ShadowAbstractDvr {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    /** Setting codes and the key of the settings JSON each one sets. */
    public static final Map<Integer, String> SETTINGS = new HashMap<>();
    /** Settings each device keeps over reconnects, by marker path. */
    public static final Map<String, JSONObject> DEVICE_SETTINGS = new HashMap<>();
    public static final Pattern ITEM_NAME = Pattern.compile("\\D*(\\d+)\\.[^.]+");

    static {
        SETTINGS.put(0x80000027, "recordTime");
        SETTINGS.put(0x80000022, "GSensorSensitivity");
        SETTINGS.put(0x80000031, "brightness");
        SETTINGS.put(34, "voiceStatus");
        SETTINGS.put(0x80000026, "voiceBeep");
        SETTINGS.put(0x80000023, "isReverse");
        SETTINGS.put(0x80000028, "bright");
        SETTINGS.put(0x80000029, "contrast");
        SETTINGS.put(0x80000030, "saturation");
        SETTINGS.put(26, "chroma");
    }

    public static final String[] IMAGE = {"bright", "contrast", "saturation", "chroma"};

    public static long nextHandle = 1;

    public AbstractDvr.DvrCallback callback;
    public JSONObject extend = new JSONObject();
    public ScheduledExecutorService device;
    public ScheduledFuture<?> playing;
    public ScheduledFuture<?> watch;

    public String path;
    public File card;
    public int week = -1;
    public boolean connected;
    public boolean recording;
    public boolean sos;
    public boolean playback;
    public boolean paused;
    public boolean audio = true;
    public boolean preview = true;
    public int playPosition;
    public int playDuration;
    public final Set<Integer> loadedPositions = new HashSet<>();
    public final Map<Integer, Surface> surfaces = new HashMap<>();
    public final Map<Integer, byte[]> i2c = new HashMap<>();
    public long clockOffsetMillis;
    public double latitude;
    public double longitude;
    public float speed;

    @Implementation
    protected static void __staticInitializer__() {
        // Nothing to load: this class stands in for the library.
    }

    @Implementation
    protected static long nativeGetRunningTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    @Implementation
    protected long nativeCreate(AbstractDvr.DvrCallback callback, String extend) {
        this.callback = callback;
        try {
            if (extend != null) this.extend = new JSONObject(extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        device = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "idvr");
            t.setDaemon(true);
            return t;
        });
        synchronized (ShadowAbstractDvr.class) {
            return nextHandle++;
        }
    }

    @Implementation
    protected void nativeDestroy(long handle) {
        if (device != null) device.shutdownNow();
    }

    @Implementation
    protected synchronized boolean nativeConnect(long handle, String deviceAddress) {
        if (connected || deviceAddress == null) return connected;
        String dvr = deviceAddress;
        int dvrWeek = AbstractDvr.DvrWeek.SUNDAY.value;
        try {
            JSONObject address = new JSONObject(deviceAddress);
            dvr = address.getString("dvr");
            dvrWeek = address.optInt("week", dvrWeek);
        } catch (JSONException notJson) {
            // a bare path
        }
        File marker = new File(dvr);
        if (!marker.isFile() || marker.length() == 0) return false;
        path = dvr;
        card = marker.getParentFile();
        week = dvrWeek;
        connected = true;
        recording = true;
        post(() -> {
            callback.onConnected();
            callback.onSized(WIDTH, HEIGHT);
            callback.onInitialized();
            callback.onFirmwareVersion(firmwareVersion());
            callback.onFirmwareEdition(firmwareEdition());
            callback.onDvrSettingsJson(settings().toString());
            sendStatus();
        });
        // The card going away (volume unmounted) ends the connection, as an I/O error does on the
        // head unit.
        watch = device.scheduleWithFixedDelay(() -> {
            if (!new File(path).isFile()) nativeDisconnect(handle);
        }, 1, 1, TimeUnit.SECONDS);
        return true;
    }

    @Implementation
    protected synchronized void nativeDisconnect(long handle) {
        if (!connected) return;
        connected = false;
        recording = false;
        playback = false;
        stopPlaying();
        if (watch != null) watch.cancel(false);
        callback.onDisconnected();
    }

    @Implementation
    protected boolean nativeIsConnected(long handle) {
        return connected;
    }

    @Implementation
    protected int nativeIdConnected(long handle) {
        return connected ? path.hashCode() : 0;
    }

    @Implementation
    protected int nativeGetDvrState(long handle) {
        return connected ? 1 : 0;
    }

    @Implementation
    protected int nativeGetDvrWeek(long handle) {
        return week;
    }

    @Implementation
    protected int nativeGetWidth(long handle) {
        return connected ? WIDTH : 0;
    }

    @Implementation
    protected int nativeGetHeight(long handle) {
        return connected ? HEIGHT : 0;
    }

    @Implementation
    protected String nativeGetDvrFilename(long handle) {
        return path;
    }

    @Implementation
    protected String nativeGetFirmwareVersion(long handle) {
        return connected ? firmwareVersion() : null;
    }

    @Implementation
    protected String nativeGetFirmwareEdition(long handle) {
        return connected ? firmwareEdition() : null;
    }

    @Implementation
    protected String nativeGetGUID(long handle) {
        return path == null ? null : UUID.nameUUIDFromBytes(path.getBytes()).toString();
    }

    @Implementation
    protected synchronized boolean nativeAddSurface(long handle, int id, Surface surface) {
        surfaces.put(id, surface);
        return true;
    }

    @Implementation
    protected synchronized boolean nativeRemoveSurface(long handle, int id) {
        return surfaces.remove(id) != null;
    }

    @Implementation
    protected synchronized boolean nativeCleanSurface(long handle) {
        surfaces.clear();
        return true;
    }

    @Implementation
    protected synchronized int nativeCountSurface(long handle) {
        return surfaces.size();
    }

    @Implementation
    protected void nativeSetPreviewEffective(long handle, boolean enable) {
        preview = enable;
    }

    @Implementation
    protected boolean nativeCetPreviewEffective(long handle) {
        return preview;
    }

    // There is no shared memory here: the shares open without a descriptor (ShareBuffer then
    // reports nothing to read).
    @Implementation
    protected void nativeOpenShareSrc(long handle, int width, int height) {
        if (connected) post(() -> callback.onShareSrcOpened(null, 20 + width * height * 3 / 2, width, height, 0, 0));
    }

    @Implementation
    protected void nativeCloseShareSrc(long handle) {
        post(() -> callback.onShareSrcClosed());
    }

    @Implementation
    protected void nativeOpenShareYUV(long handle, int width, int height) {
        if (connected) post(() -> callback.onShareYUVOpened(null, 20 + width * height * 3 / 2, width, height, 0, 0));
    }

    @Implementation
    protected void nativeCloseShareYUV(long handle) {
        post(() -> callback.onShareYUVClosed());
    }

    @Implementation
    protected MemoryFile nativeGetSrcMemoryFile(long handle) {
        return null;
    }

    @Implementation
    protected MemoryFile nativeGetYUVMemoryFile(long handle) {
        return null;
    }

    @Implementation
    protected boolean nativeCaptureMjpeg(long handle, String path) {
        if (!connected || path == null) return false;
        post(() -> {
            if (touch(new File(path))) callback.onCaptureMjpegCompletion(path);
        });
        return true;
    }

    @Implementation
    protected boolean nativeCaptureVideo(long handle, String name, int degree) {
        if (!connected || name == null) return false;
        post(() -> {
            if (touch(new File(name))) callback.onCaptureVideoCompletion(name);
        });
        return true;
    }

    @Implementation
    protected void nativeSyncTime(long handle, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, second);
        clockOffsetMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
    }

    @Implementation
    protected void nativeSyncGps(long handle, double latitude, double longitude, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }

    @Implementation
    protected void nativeUpgrade(long handle, String path) {
        post(() -> {
            File firmware = path == null ? null : new File(path);
            if (!connected || firmware == null || !firmware.isFile() || firmware.length() == 0) {
                callback.onUpgradeError(1, path);
                return;
            }
            callback.onUpgradeReady();
            byte[] buffer = new byte[64 * 1024];
            int total = (int) firmware.length();
            int sent = 0;
            try (InputStream in = new FileInputStream(firmware)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    sent += n;
                    callback.onUpgradeUpload(sent, total);
                }
            } catch (IOException e) {
                callback.onUpgradeError(2, path);
                return;
            }
            callback.onUpgradeExecute();
        });
    }

    @Implementation
    protected void nativeReviewHistory(long handle, int tag, long[] timestamps, String root) {
        if (timestamps == null) return;
        post(() -> {
            List<File> files = recordings();
            for (long time : timestamps) {
                String json = null;
                for (File file : files) {
                    long end = file.lastModified();
                    long start = end - clipSeconds() * 1000L;
                    if (time >= start && time <= end) {
                        try {
                            json = new JSONObject().put("position", 0).put("time", time).put("index", index(file, files))
                                    .put("datetime", datetime(start)).put("duration", clipSeconds())
                                    .put("target", (time - start) / 1000).put("filename", file.getAbsolutePath()).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                callback.onReviewHistoryJson(tag, time, json);
            }
        });
    }

    /** A register file per I2C address: writes store bytes, reads (flag 1) answer with them. */
    @Implementation
    protected void nativeI2CAny(long handle, int num, int flag, int pos, int wLen, byte[] wBuf, int rLen) {
        post(() -> {
            byte[] registers = i2c.computeIfAbsent(num, k -> new byte[256]);
            if (wBuf != null) System.arraycopy(wBuf, 0, registers, pos & 0xff, Math.min(wLen, 256 - (pos & 0xff)));
            if (flag == CmdType.READ) {
                callback.onCmdAny(num, CmdType.READ, Arrays.copyOfRange(registers, pos & 0xff, Math.min(256, (pos & 0xff) + rLen)));
            } else {
                callback.onCmdAny(num, CmdType.WRITE, null);
            }
        });
    }

    @Implementation
    protected void nativeCmdAny(long handle, int num, int action, byte[] buffer) {
        post(() -> {
            if (!connected) return;
            command(num, action, buffer);
        });
    }

    public void command(int num, int action, byte[] buffer) {
        switch (num) {
            case 1:
            case 3:
                recording = num == 1;
                sos = false;
                sendStatus();
                break;
            case 0x80000011:
                recording = true;
                sos = true;
                sendStatus();
                break;
            case 2:
                if (card != null && touch(new File(card, "IMG" + System.currentTimeMillis() + ".jpg"))) sendStatus();
                break;
            case 0x80000005:
            case 0x80000025:
                try {
                    if (num == 0x80000005) extend.put("position", action);
                    else extend.put("isGpsEnable", action == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendStatus();
                break;
            case 0x8000000C:
                try {
                    settings().put("isNightVision", action == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onDvrSettingsJson(settings().toString());
                break;
            case 8:
                callback.onFormatTFPrepared();
                stopPlaying();
                for (File file : recordings()) file.delete();
                callback.onFormatTFCompletion();
                sendStatus();
                break;
            case 48:
                if (card == null || !card.isDirectory()) {
                    callback.onLoadPlaybackError(action);
                    break;
                }
                loadedPositions.add(action);
                callback.onLoadPlaybackPrepared(action);
                callback.onLoadPlaybackCompletionJson(action, mediaList(action));
                break;
            case 13:
                if (action == 0) {
                    playback = true;
                    recording = false;
                } else {
                    stopPlaying();
                    playback = false;
                    recording = true;
                    for (int position : loadedPositions) callback.onLoadPlaybackExit(position);
                    loadedPositions.clear();
                }
                sendStatus();
                break;
            case 6: {
                File file = item(action);
                if (file == null) break;
                stopPlaying();
                playPosition = 0;
                playDuration = clipSeconds();
                paused = false;
                callback.onPlaybackStarted();
                callback.onPlaybackPlaying(playPosition, playDuration);
                playing = device.scheduleWithFixedDelay(this::tick, 1, 1, TimeUnit.SECONDS);
                break;
            }
            case 146:
                if (playing != null) {
                    playPosition = Math.max(0, Math.min(action, playDuration));
                    callback.onPlaybackPlaying(playPosition, playDuration);
                }
                break;
            case 0x80000032:
                if (playing != null) {
                    paused = !paused;
                    if (paused) callback.onPlaybackPaused();
                    else callback.onPlaybackStarted();
                } else {
                    callback.onDvrSettingsJson(settings().toString());
                }
                break;
            case 0x80000001:
                if (playing != null) {
                    stopPlaying();
                    callback.onPlaybackStopped();
                } else {
                    sendStatus();
                }
                break;
            case 20: {
                File file = item(action);
                if (file != null) file.delete();
                break;
            }
            case 21:
            case 22: {
                File file = item(action);
                if (file != null) file.renameTo(new File(card, lockName(file.getName(), num == 21)));
                break;
            }
            case 35: {
                File file = item(action);
                String dst = buffer == null ? null : new String(buffer);
                if (file != null && dst != null) download(file, dst);
                break;
            }
            case 33:
                audio = action == 1;
                sendStatus();
                break;
            case 0x80000004:
                callback.onFirmwareVersion(firmwareVersion());
                break;
            case 0x80000007:
                callback.onFirmwareEdition(firmwareEdition());
                break;
            case 0x800000FF:
                try {
                    JSONObject settings = settings();
                    for (String image : IMAGE) settings.put(image, settings.getInt(image + "Default"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onDvrSettingsJson(settings().toString());
                break;
            default:
                String key = SETTINGS.get(num);
                if (key != null) {
                    try {
                        if (key.startsWith("is")) settings().put(key, action != 0);
                        else settings().put(key, action);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onDvrSettingsJson(settings().toString());
                }
                break;
        }
    }

    public void tick() {
        if (paused) return;
        playPosition++;
        if (playPosition >= playDuration) {
            stopPlaying();
            callback.onPlaybackStopped();
        } else {
            callback.onPlaybackPlaying(playPosition, playDuration);
        }
    }

    public void stopPlaying() {
        if (playing != null) {
            playing.cancel(false);
            playing = null;
        }
    }

    public void download(File file, String dst) {
        callback.onDownloadFilePrepared(dst);
        File out = new File(dst);
        byte[] buffer = new byte[64 * 1024];
        int total = (int) file.length();
        int received = 0;
        try (InputStream in = new FileInputStream(file); OutputStream os = new FileOutputStream(out)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
                received += n;
                callback.onDownloadFileProgress(received, total);
            }
        } catch (IOException e) {
            out.delete();
            callback.onDownloadFileError(dst);
            return;
        }
        callback.onDownloadFileCompletion(dst);
    }

    public void sendStatus() {
        try {
            JSONObject status = new JSONObject();
            status.put("isMulti", true);
            status.put("isTFExist", card != null && card.isDirectory());
            status.put("isTFError", card != null && card.isDirectory() && !card.canWrite());
            status.put("isTFFull", card != null && card.isDirectory() && card.getUsableSpace() == 0);
            status.put("isRecording", recording);
            status.put("isSosRecording", sos);
            status.put("isWifiConnected", false);
            status.put("position", extend.optInt("position", 0));
            status.put("isAudioEnable", audio);
            status.put("isGpsEnable", extend.optBoolean("isGpsEnable", false));
            status.put("positionDefault", extend.optInt("positionDefault", -1));
            status.put("isPlayback", playback);
            status.put("week", week);
            callback.onDvrStatusJson(status.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The settings the device keeps; the first connection takes the values the app cached. */
    public JSONObject settings() {
        synchronized (DEVICE_SETTINGS) {
            JSONObject settings = DEVICE_SETTINGS.get(path);
            if (settings == null) {
                settings = new JSONObject();
                try {
                    settings.put("recordTime", positive(extend.optInt("recordTime", -1), 3));
                    settings.put("brightness", positive(extend.optInt("brightness", -1), 50));
                    settings.put("isReverse", extend.optBoolean("isReverse", false));
                    settings.put("GSensorSensitivity", 2);
                    settings.put("voiceStatus", 1);
                    settings.put("voiceBeep", 1);
                    settings.put("isLoadedDefault", true);
                    for (String image : IMAGE) {
                        settings.put(image + "Default", 64);
                        settings.put(image, 64);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DEVICE_SETTINGS.put(path, settings);
            }
            return settings;
        }
    }

    public String mediaList(int position) {
        JSONArray list = new JSONArray();
        List<File> files = recordings();
        try {
            for (File file : files) {
                // One camera: every recording is at position 0.
                if (position != 0) break;
                long modified = file.lastModified() + clockOffsetMillis;
                list.put(new JSONObject().put("position", 0).put("index", index(file, files))
                        .put("type", file.getName().endsWith(".jpg") ? 0x8000 : file.getName().startsWith("LOK") ? 16384 : 0).put("name", file.getName())
                        .put("datetime", datetime(modified)).put("isLock", isLocked(file.getName())));
            }
            return new JSONObject().put("list", list).toString();
        } catch (JSONException e) {
            return "{\"list\":[]}";
        }
    }

    /** The recordings on the card: its files but the marker, oldest first. */
    public List<File> recordings() {
        List<File> result = new ArrayList<>();
        File[] files = card == null ? null : card.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getAbsolutePath().equals(new File(path).getAbsolutePath())) result.add(file);
            }
        }
        result.sort((a, b) -> a.lastModified() != b.lastModified() ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
        return result;
    }

    /** An item's index is the number in its name, else its place on the card (from 1). */
    public int index(File file, List<File> files) {
        Matcher matcher = ITEM_NAME.matcher(file.getName());
        if (matcher.matches() && matcher.group(1).length() <= 4) return Integer.parseInt(matcher.group(1));
        return files.indexOf(file) + 1;
    }

    /** The recording a command's index|type argument names. */
    public File item(int arg) {
        int index = arg & 0x3fff;
        List<File> files = recordings();
        for (File file : files) {
            if (index(file, files) == index) return file;
        }
        return null;
    }

    public static boolean isLocked(String name) {
        return name.startsWith("LOCK") || name.startsWith("LOK");
    }

    public static String lockName(String name, boolean lock) {
        if (lock && name.startsWith("MOVI")) return "LOCK" + name.substring(4);
        if (lock && name.startsWith("MOV")) return "LOK" + name.substring(3);
        if (!lock && name.startsWith("LOCK")) return "MOVI" + name.substring(4);
        if (!lock && name.startsWith("LOK")) return "MOV" + name.substring(3);
        return name;
    }

    public int clipSeconds() {
        return Math.max(1, settings().optInt("recordTime", 1)) * 60;
    }

    public static int positive(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    public static String datetime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    public String firmwareVersion() {
        return markerLine(0);
    }

    /** The edition (camera model) is the marker's second line, else the protocol's week name. */
    public String firmwareEdition() {
        String edition = markerLine(1);
        if (!edition.isEmpty()) return edition;
        for (AbstractDvr.DvrWeek value : AbstractDvr.DvrWeek.values()) {
            if (value.value == week) return value.name();
        }
        return AbstractDvr.DvrWeek.UNKNOWN.name();
    }

    public String markerLine(int number) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            for (int i = 0; i < number && line != null; i++) line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean touch(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public void post(Runnable event) {
        if (device != null && !device.isShutdown()) device.execute(event);
    }
}
