/*
 * Turns on the static preview flag only when the device and a system package pass a check. The
 * trimmed manufacturer and the model with its whitespace removed must match fixed values, a given
 * package must be installed as a system app, and the fingerprint of that package's first signature
 * must equal a fixed string. The flag's value is logged after every call.
 */
package app.device.util;

import app.common.lang.text.StringBuilders;
import app.device.global.core.ProcessUtils;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

/**
 * -----------------------------------------------------------------------------
 * 预览类内部信息
 * -----------------------------------------------------------------------------
 * PackageName: app.device.util
 * ClassName: PreviewGate
 */
public class PreviewGate {

    /**
     * This class only ever sets it to true; nothing here sets it back to false.
     */
    public static boolean preview;

    public static void checkPreview(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        } else {
            manufacturer = manufacturer.trim();
        }
        String model = Build.MODEL;
        if (model != null) {
            // The pattern \s* matches runs of whitespace anywhere, so all spaces are removed and a
            // model such as "t 3" compares as "t3".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }

        if ("Allwinner".equals(manufacturer) && "t3".equals(model)) {
            boolean debug = false;
            if (FileUtils.isSystemApp(context, "com.dofun.market")) {
                Signature signature = FileUtils.getPackageSignature(context, "com.dofun.market");
                byte[] data = null;
                if (signature != null) {
                    data = signature.toByteArray();
                }
                if ("BB:04:3D:1F:6A:4D:D7:7B:82:9E:3D:E3:DB:61:BC:12".equals(ProcessUtils.toFingerprint(data))) {
                    debug = true;
                }
            }
            if (debug) {
                preview = true;
            }
        }
        Log.i("app", StringBuilders.create("sPreview: ").append(preview).toString());
    }

}
