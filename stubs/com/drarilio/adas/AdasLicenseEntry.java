package com.drarilio.adas;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the vendor ADAS SDK's licence entry (com.drarilio.adas.AdasLicenseEntry), which
 * cannot be had. The vendor registers the 16-character device id with its licence server
 * (AdasConstants.CREATE_KEY_URL) and answers 0 (created) or -1 (already registered). There is no
 * licence server here, and this stand-in makes no key: every request is refused with
 * {@link #ERROR_REFUSED}, so no id is ever stored and the engine never verifies.
 */
public class AdasLicenseEntry {
    /** The vendor's "server refused / error" code; neither 0 nor -1, so the caller stores nothing. */
    public static final int ERROR_REFUSED = -3;

    public static int licenseCreate(Context context, String id) {
        Log.w("AdasLicenseEntry", "licenseCreate(" + id + "): no licence server, refused");
        return ERROR_REFUSED;
    }
}
