/*
 * Static helpers for an Android app: package queries (version name and code, system flag, first
 * signature, manifest metadata), byte I/O for files and assets, MD5 hashing to lowercase hex,
 * folder creation under external storage, readable file sizes, and lookup and loading of native
 * libraries. Package and asset helpers catch their own checked exceptions, print the stack trace
 * and return a fallback (empty string, 0, false or null), while readFileBytes and writeFileBytes
 * pass IOException to the caller. copyAsset and readAssetText both go through readAsset. The
 * native library helpers share toLibFileName and toAbiLibPath, so the APK check and the extraction
 * look up the same entry path.
 */
package app.device.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.common.lang.text.StringBuilders;
import app.device.global.core.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * Returns "" for an empty package name; otherwise the installed versionName, which stays ""
     * when the package is not found.
     */
    public static String getVersionName(Context context) {
        String pkg = context.getPackageName();
        String versionName = "";
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same as getVersionCode for this app's own package.
     */
    public static int getAppVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 both for an empty package name and for a package that is not installed, so 0
     * cannot tell those cases apart from a real code.
     */
    public static int getVersionCode(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return 0;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes sure parent/name is a folder: a plain file already at that path is deleted first,
     * because mkdirs cannot create a folder over it. The results of delete and mkdirs are not
     * checked, so the returned File is only the path.
     */
    public static File ensureDirectory(File parent, String name) {
        File child = new File(parent, name);
        if (!child.exists()) {
            child.mkdirs();
        } else if (!child.isDirectory()) {
            child.delete();
            child.mkdirs();
        }
        return child;
    }

    /**
     * Each call checks and, if needed, creates "MyDvr" at the root of external storage; the apk,
     * crash and local helpers below nest inside it, so calling any of them creates both levels.
     */
    public static File getDvrDir() {
        return ensureDirectory(Environment.getExternalStorageDirectory(), "MyDvr");
    }

    public static File getApkDir() {
        return ensureDirectory(getDvrDir(), "apk");
    }

    public static File getCrashDir() {
        return ensureDirectory(getDvrDir(), "crash");
    }

    public static File getLocalDir() {
        return ensureDirectory(getDvrDir(), "local");
    }

    /**
     * True only when the FLAG_SYSTEM bit is set in the package's flags; false for an empty name or
     * a package that is not installed.
     */
    public static boolean isSystemApp(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            if (info != null) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sizes the buffer from the file length cast to int and fills it with one read call. Open and
     * read failures reach the caller as IOException, and a failure while closing is ignored.
     */
    public static byte[] readFileBytes(File input) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(input);
            byte[] bs = new byte[(int) input.length()];
            inputStream.read(bs);
            return bs;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * For libName "foo" this checks whether "/system/lib/libfoo.so" exists.
     */
    public static boolean hasSystemLib(String libName) {
        return new File(StringBuilders.create("/system/lib/").append(toLibFileName(libName)).toString()).exists();
    }

    /**
     * Same as hasSystemLib, but under "/system/lib64/".
     */
    public static boolean hasSystemLib64(String libName) {
        return new File(StringBuilders.create("/system/lib64/").append(toLibFileName(libName)).toString()).exists();
    }

    /**
     * Replaces the file's contents with the whole array, because FileOutputStream opens in
     * overwrite mode. The stream is flushed and then closed in finally, and close errors are
     * ignored.
     */
    public static void writeFileBytes(File outFile, byte[] data) throws IOException {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile);
            outputStream.write(data);
            outputStream.flush();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Masks each byte with 0xFF to get 0..255 and pads single digits with a leading 0, so {0x0A,
     * (byte) 0xFF} gives "0aff"; the output is lowercase, two characters per byte. Returns null
     * for a null or empty array.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Streams the file into an MD5 digest in 8 KB chunks and returns 32 lowercase hex characters
     * via bytesToHex. Any exception, such as a missing file, is caught and gives null.
     */
    public static String md5OfFile(File file) {
        String out = null;
        FileInputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return out;
    }

    /**
     * Reads a value from this app's manifest meta-data. The cast to T is unchecked, so a type
     * mismatch only fails where the caller assigns the result. When the app has no meta-data at
     * all, the bundle is null and the resulting exception is caught, giving null.
     */
    public static <T> T getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (T) info.metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sizes the buffer from available() and fills it with one read. Returns null when the asset
     * cannot be opened, for example when it does not exist.
     */
    public static byte[] readAsset(Context context, String entryName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(entryName);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

            }
        }
        return null;
    }

    /** Copies an asset to dest; false when the asset is missing or the write fails. */
    public static boolean copyAsset(Context context, String assetName, File dest) {
        byte[] data = readAsset(context, assetName);
        if (data == null) {
            return false;
        }
        try {
            writeFileBytes(dest, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes the asset with the named charset; null when the asset is missing or the charset is
     * not supported.
     */
    public static String readAssetText(Context context, String assetName, String charset) {
        byte[] assetData = readAsset(context, assetName);
        if (assetData == null) {
            return null;
        }

        try {
            return new String(assetData, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the app's own APK as a zip and tries each ABI in the device's preference order,
     * looking for a non-empty file entry such as "lib/arm64-v8a/libfoo.so". An entry whose size is
     * unknown (-1) or 0 counts as absent.
     */
    public static boolean hasNativeLibInApk(Context context, String libName) {
        String codePath = context.getPackageCodePath();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(codePath);
            String[] abis;
            // SUPPORTED_ABIS only exists from Lollipop on; older devices fall back to the primary
            // and secondary CPU ABI fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            for (String abi : abis) {
                ZipEntry entry = zipFile.getEntry(toAbiLibPath(libName, abi));
                if (entry != null && !entry.isDirectory()) {
                    if (entry.getSize() > 0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * First tries the normal System.loadLibrary. If that throws UnsatisfiedLinkError, it copies
     * lib<name>.so for each supported ABI from the APK into the app's private "libs" folder and
     * loads it by absolute path, stopping at the first load that succeeds. If every attempt fails,
     * it returns without throwing.
     */
    public static void loadNativeLibrary(String libName) {
        try {
            Log.d("app", "load: " + libName);
            System.loadLibrary(libName);
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        // Fall back to extracting the library from the APK, trying each supported ABI.
        Application application = ProcessUtils.getApplication();
        // Without an Application the APK path and private folder cannot be found, so the fallback
        // gives up silently.
        if (application == null) {
            return;
        }

        String sourceDir = application.getPackageCodePath();
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        // getDir creates the private folder if needed; every ABI attempt writes to the same file
        // name inside it.
        File libDir = application.getDir("libs", Context.MODE_PRIVATE);

        for (String abi : abis) {
            String libFilename = toLibFileName(libName);
            String libAbiPath = toAbiLibPath(libName, abi);
            boolean libInstalled = false;

            File destLibFile = new File(libDir, libFilename);
            // Removes the copy left by an earlier call or by the previous ABI, so the file loaded
            // below can only be the one written in this iteration.
            if (destLibFile.exists()) {
                destLibFile.delete();
            }

            ZipFile zipFile = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // The APK is reopened for each ABI and closed in the finally block before the next
                // ABI is tried.
                zipFile = new ZipFile(sourceDir);
                ZipEntry entry = zipFile.getEntry(libAbiPath);
                if (entry != null && !entry.isDirectory()) {
                    if (entry.getSize() > 0) {
                        inputStream = zipFile.getInputStream(entry);
                        outputStream = new FileOutputStream(destLibFile);
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, len);
                        }
                        outputStream.flush();
                        // Set only after the whole entry has been copied and flushed; on an
                        // IOException it stays false and this ABI is skipped.
                        libInstalled = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {

                }

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {

                }

                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {

                }

                // Loading runs only after all streams are closed, so the library file is complete
                // on disk. On success the loop stops; if loading fails, the next ABI replaces the
                // same file.
                if (libInstalled) {
                    String destLibFilePath = destLibFile.getAbsolutePath();
                    try {
                        Log.d("app", "load " + abi + ": " + destLibFilePath);
                        System.load(destLibFilePath);
                        break;
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * For libName "foo" and abi "x86" this gives "lib/x86/libfoo.so", the layout used inside the
     * APK.
     */
    public static String toAbiLibPath(String libName, String abi) {
        return "lib/" + abi + "/" + toLibFileName(libName);
    }

    /**
     * Adds the platform prefix and suffix: "foo" becomes "libfoo.so".
     */
    public static String toLibFileName(String libName) {
        return "lib" + libName + ".so";
    }

    /**
     * Returns the package's first signing certificate, or null when the package is not installed
     * or reports no signatures.
     */
    public static Signature getPackageSignature(Context context, String pkg) {
        PackageInfo info = null;
        Signature[] signs = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info != null) {
                signs = info.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signs != null && signs.length > 0 ? signs[0] : null;
    }

    /**
     * Negative sizes come back as the plain number. Otherwise the largest binary unit below the
     * value is used, with two decimals in the default locale: 1536 is under 1024*1024, so it
     * becomes 1536/1024 = 1.5, shown as "1.50KB" (or "1,50KB" where comma is the decimal mark).
     * 1024*1024*1024 still fits in an int, so the GB threshold does not overflow.
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        if (fileS < 0) {
            fileSizeString = String.valueOf(fileS);
        } else if (fileS < 1024) {
            fileSizeString = String.format(Locale.getDefault(), "%.2fB", (double) fileS);
        } else if (fileS < 1024 * 1024) {
            fileSizeString = String.format(Locale.getDefault(), "%.2fKB", (double) fileS / 1024);
        } else if (fileS < 1024 * 1024 * 1024) {
            fileSizeString = String.format(Locale.getDefault(), "%.2fMB", (double) fileS / (1024 * 1024));
        } else {
            fileSizeString = String.format(Locale.getDefault(), "%.2fGB", (double) fileS / (1024 * 1024 * 1024));
        }
        return fileSizeString;
    }
}
