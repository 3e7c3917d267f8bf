package app.device.global.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * The process-wide Application, process names by pid, and certificate fingerprints.
 */
public final class ProcessUtils {
    private static Application application;

    private ProcessUtils() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Name of the process with this pid from /proc/pid/cmdline, else from ActivityManager once the
     * Application is set; null if unknown.
     */
    public static String readProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            if (len > 0) {
                return new String(buf, 0, len, "UTF-8").trim();
            }
        } catch (Exception ignore) {
        }
        if (application != null) {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    public static String getProcessName(int pid) {
        return readProcessName(pid);
    }

    /**
     * MD5 of the bytes as upper-case hex pairs joined by colons ("80:6E:..."); null gives null.
     */
    public static String toFingerprint(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(md5.length * 3);
            for (int i = 0; i < md5.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", md5[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] data) {
        return toFingerprint(data);
    }
}
