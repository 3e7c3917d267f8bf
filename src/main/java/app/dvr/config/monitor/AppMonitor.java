package app.dvr.config.monitor;

import android.content.Context;
import android.util.Log;

import app.device.util.FileUtils;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's own build settings, read from assets/build.json (the JSON object UpgradeService also
 * reads from downloaded APKs). HOST is the base URL of the upgrade server; READY tells whether the
 * file was loaded.
 */
public final class AppMonitor {
    public enum Key {
        HOST, READY
    }

    private static final AppMonitor INSTANCE = new AppMonitor();
    private final Map<Key, Object> values = new EnumMap<>(Key.class);

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        try {
            JSONObject json = new JSONObject(FileUtils.readAssetText(context, "build.json", "UTF-8"));
            for (Key key : Key.values()) {
                if (json.has(key.name())) {
                    values.put(key, json.get(key.name()));
                }
            }
            values.put(Key.READY, Boolean.TRUE);
        } catch (Exception e) {
            Log.w("AppMonitor", "build.json: " + e);
        }
    }

    public synchronized Object get(Key key) {
        return values.get(key);
    }

    public synchronized boolean getFlag(Key key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
