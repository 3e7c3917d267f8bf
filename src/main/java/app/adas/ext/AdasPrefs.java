/*
 * Holds the name and private mode of the ADAS shared-preferences file, and reads boolean settings
 * from that file with a caller-supplied default.
 */
package app.adas.ext;

import app.dvr.system.PrefsConfig;

import android.content.Context;

public final class AdasPrefs {
    public static final PrefsConfig prefs = new PrefsConfig("adas_app_shared", Context.MODE_PRIVATE);

    public static boolean getPrefBoolean(Context context, String keyPref, boolean defVal) {
        return context.getSharedPreferences(prefs.name, prefs.mode).getBoolean(keyPref, defVal);
    }
}
