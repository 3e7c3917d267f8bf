package app.dvr.system;

import android.content.Context;

/**
 * Name and mode of one SharedPreferences file.
 */
public final class PrefsConfig {
    public final String name;
    public final int mode;

    public PrefsConfig(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(name, mode).edit().putBoolean(key, value).apply();
    }

    public void putInt(Context context, String key, int value) {
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }
}
