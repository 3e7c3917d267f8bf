/*
 * Static helpers for the app: creating the drawing object, storing small encrypted license values,
 * copying AdasConfig and LaneInfo data between two model types, formatting log lines, checking
 * connectivity and assets, launching an APK install, and answering string commands with a Bundle.
 * A license value is written to two places, a directory under external storage and the app's
 * private directory, and both copies are encrypted with Security.nativeEncrypt. readLicense
 * decrypts the external copy first and falls back to the private copy. getCipherFileName picks
 * which license name to read depending on whether the app is installed as a system app.
 */
package app.dvr.util;

import app.common.lang.text.StringBuilders;
import app.dvr.api.listener.UiDelayHelper;
import app.device.util.FileUtils;
import app.dvr.media.audio.AudioFocusHelper;
import app.device.global.core.ProcessUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;

import com.drarilio.data.AdasConfig;
import com.drarilio.data.LaneInfo;
import com.zallalor.coreadas.draw.BaseDraw;
import com.zallalor.draw.DrawRectangle;
import com.zallalor.libs.Security;
import com.zallalor.util.XFileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AppHelper {
    public static BaseDraw createDraw(Context context, boolean isSwitchDay) {
        return new DrawRectangle(context, isSwitchDay);
    }
    
    /**
     * Returns the directory for name, creating it and any parents when it is missing. A plain file
     * at that path is deleted first so a directory can take its place. The results of mkdirs and
     * delete are ignored, so callers get the File either way.
     */
    public static File ensureDir(File parent, String name) {
        File file = new File(parent, name);
        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }
    
    /**
     * Builds MyDvr/lisence under the external storage root, passing each level through ensureDir
     * on every call.
     */
    public static File getLicenseDir() {
        File dvrDir = ensureDir(Environment.getExternalStorageDirectory(), "MyDvr");
        return ensureDir(dvrDir, "lisence");
    }
    
    /**
     * Deletes the named file from both the external and the private license directory. The private
     * one is skipped when ProcessUtils has no Application.
     */
    public static void deleteLicense(String fileName) {
        new File(getLicenseDir(), fileName).delete();
        Application application = ProcessUtils.getApplication();
        if (application != null) {
            File lisenceDir = application.getDir("lisence", Context.MODE_PRIVATE);
            new File(lisenceDir, fileName).delete();
        }
    }
    
    public static void writeLicense(String fileName, String str) {
        File licenseDir = getLicenseDir();
        File file = new File(licenseDir, fileName);
        try {
            // The string's bytes are encrypted natively before writing. An IOException on this
            // external copy is printed and does not stop the private copy below from being
            // written.
            FileUtils.writeFileBytes(file, Security.nativeEncrypt(str.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Application application = ProcessUtils.getApplication();
        if (application != null) {
            File lisenceDir = application.getDir("lisence", Context.MODE_PRIVATE);
            file = new File(lisenceDir, fileName);
            try {
                FileUtils.writeFileBytes(file, Security.nativeEncrypt(str.getBytes()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    // Reads from external storage first, then falls back to the app's private copy
    public static String readLicense(String fileName) {
        String value = null;
        Application application = ProcessUtils.getApplication();
        File file = new File(getLicenseDir(), fileName);
        if (file.exists()) {
            try {
                // A read or decrypt IOException leaves value null, so the private copy is tried
                // next.
                value = new String(Security.nativeDecrypt(FileUtils.readFileBytes(file)));
            } catch (IOException e) {
                e.printStackTrace();
                value = null;
            }
        }
        // Also reached when the external file does not exist.
        if (value == null) {
            File lisenceDir = application.getDir("lisence", Context.MODE_PRIVATE);
            file = new File(lisenceDir, fileName);
            if (file.exists()) {
                try {
                    value = new String(Security.nativeDecrypt(FileUtils.readFileBytes(file)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
    
    public static void copyConfig(AdasConfig config, com.zallalor.coreadas.AdasConfig config2) {
        if (config2 == null) {
            config2 = new com.zallalor.coreadas.AdasConfig();
        }
        if (config != null) {
            // Each calibration, position, vehicle size, sensitivity, minimum velocity and enable
            // field is copied one to one, and nothing is copied when config is null.
            config2.setCalibCredible(config.getIsCalibCredible());
            config2.setPosX(config.getX());
            config2.setPosY(config.getY());
            config2.setVehicleHeight(config.getVehicleHeight());
            config2.setVehicleWidth(config.getVehicleWidth());
            config2.setLdwSensitivity(config.getLdwSensitivity());
            config2.setFcwSensitivity(config.getFcwSensitivity());
            config2.setPedSensitivity(config.getPedSensitivity());
            config2.setDfwSensitivity(config.getDfwSensitivity());
            config2.setLdwMinVelocity(config.getLdwMinVelocity());
            config2.setFcwMinVelocity(config.getFcwMinVelocity());
            config2.setPedMinVelocity(config.getPedMinVelocity());
            config2.setDfwMinVelocity(config.getDfwMinVelocity());
            config2.setLdwEnable(config.getIsLdwEnable());
            config2.setFcwEnable(config.getIsFcwEnable());
            config2.setStopgoEnable(config.getIsStopgoEnable());
            config2.setPedEnable(config.getIsPedEnable());
            config2.setDfwEnable(config.getIsDfwEnable());
        }
    }

    public static void copyLaneInfo(LaneInfo laneInfo, com.zallalor.coreadas.LaneInfo laneInfo2) {
        if (laneInfo2 == null) {
            laneInfo2 = new com.zallalor.coreadas.LaneInfo();
        }
        if (laneInfo != null) {
            // Copies the credibility flag and the points list.
            laneInfo2.setCredible(laneInfo.getIsCredible());
            laneInfo2.setPoints(laneInfo.getPoints());
        }
    }
    
    /**
     * Produces "@[thread] className#description", then the params array. A description ending in
     * ':' is followed by a space so the params stay on the same line; any other description is
     * followed by a newline. Example: on thread main, with caller of class Foo, description
     * "load:" and params {1, 2}, the result is "@[main] Foo#load: [1, 2]". A null caller gives an
     * empty class name.
     */
    public static String formatLog(Object caller, String description, Object[] params) {
        StringBuilder builder = StringBuilders.create("@[");
        builder.append(Thread.currentThread().getName()).append("] ");
        builder.append(caller == null ? "" : caller.getClass().getName());
        builder.append("#").append(description);
        builder.append(description != null && description.endsWith(":") ? " " : "\n");
        if (params != null) {
            builder.append(Arrays.toString(params));
        }
        return builder.toString();
    }
    
    /**
     * Wi-Fi is checked first, and mobile only when Wi-Fi is not CONNECTED. Any exception is
     * printed and reported as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
                connected = true;
            } else {
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }
    
    /**
     * Reports whether the asset edog.ini can be opened. The stream is closed at once, and any
     * IOException means false.
     */
    public static boolean isEdogIniPresent(Context context) {
        boolean result = true;
        try {
            InputStream in = context.getResources().getAssets().open("edog.ini");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    public static void installApk(Context context, String path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24 upward a plain file URI cannot be handed to another app, so the APK is
        // shared through a content URI from the app's file provider with read permission granted.
        // Older versions use Uri.fromFile.
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File file = new File(path);
            uri = ((XFileProvider.SimplePathStrategy) XFileProvider.getPathStrategy(context, "com.zallalor.valbenex.fileprovider")).getUriForFile(file);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    
    public static String getCipherFileName() {
        Application application = ProcessUtils.getApplication();
        // System-app installs read the license named cipher_sys, and others read cipher. A missing
        // Application also selects cipher.
        if (application != null && FileUtils.isSystemApp(application, application.getPackageName())) {
            return readLicense("cipher_sys");
        } else {
            return readLicense("cipher");
        }
    }
    
    // Returns null for unknown commands and for a kill request aimed at another process
    public static Bundle handleCommand(Context context, String cmd, int pid) {
        Bundle result = null;
        if ("kill_process".equals(cmd)) {
            // kill_process is honoured only when the process with that pid is named like the
            // package. Otherwise the result stays null.
            if (context.getPackageName().equals(ProcessUtils.getProcessName(pid))) {
                
                // The kill targets this process's own pid; the pid argument is used only for the
                // name check. Posting it 500 ms later on the main thread lets this method return
                // its Bundle first, and status is what postToMainDelayed reports.
                boolean status = UiDelayHelper.postToMainDelayed(() -> {
                    Process.killProcess(Process.myPid());
                }, 500);
                
                result = new Bundle();
                result.putBoolean(cmd, status);
            }
        } else if ("get_pid".equals(cmd)) {
            // Each remaining command returns a Bundle with a single entry keyed by the command
            // name itself.
            result = new Bundle();
            result.putInt(cmd, Process.myPid());
        } else if ("get_pname".equals(cmd)) {
            result = new Bundle();
            result.putString(cmd, ProcessUtils.getProcessName(Process.myPid()));
        } else if ("request_audio_focus".equals(cmd)) {
            result = new Bundle();
            boolean status = AudioFocusHelper.requestAudioFocus(context);
            result.putBoolean(cmd, status);
        } else if ("abandon_audio_focus".equals(cmd)) {
            result = new Bundle();
            boolean status = AudioFocusHelper.abandonAudioFocus(context);
            result.putBoolean(cmd, status);
        }
        return result;
    }
}
