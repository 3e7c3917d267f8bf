/*
 * Thin static wrappers over one SharedPreferences file, whose name and mode come from the shared
 * config field. Each call looks the file up through the given Context. Each write goes through an
 * editor finished with apply, which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a put already sees the new value.
 */
package app.dvr.util;

import app.dvr.system.PrefsConfig;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore {
    public static final PrefsConfig config = new PrefsConfig("dvr_app_shared", Context.MODE_PRIVATE);

    public static void putInt(Context ctx, String name, int value) {
        final SharedPreferences prefs = ctx.getSharedPreferences(config.name, config.mode);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static boolean getBoolean(Context ctx, String name, boolean defValue) {
        final SharedPreferences prefs = ctx.getSharedPreferences(config.name, config.mode);
        // Returns defValue when the key is absent.
        return prefs.getBoolean(name, defValue);
    }

    public static void putBoolean(Context ctx, String name, boolean value) {
        final SharedPreferences prefs = ctx.getSharedPreferences(config.name, config.mode);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void putLong(Context ctx, String name, long value) {
        final SharedPreferences prefs = ctx.getSharedPreferences(config.name, config.mode);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static void remove(Context ctx, String name) {
        final SharedPreferences prefs = ctx.getSharedPreferences(config.name, config.mode);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(name);
        editor.apply();
    }
}
