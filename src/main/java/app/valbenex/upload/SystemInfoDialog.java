/*
 * Fills a diagnostics dialog with rows chosen by the mode passed to the constructor. Mode 0 lists
 * device identifiers, memory, bundled native libraries, build metadata and the readable declared
 * fields of Build and Build.VERSION. Mode 1 lists proxy-service state and adds action buttons; any
 * other mode adds no rows. Each row is an inflated item view added through addRow, optionally with
 * a button. The log buttons share three static volatile flags between the UI thread and LogTask:
 * Start launches LogTask, which streams logcat into a timestamped file until stopLog clears
 * isLogging, then may upload the file as a multipart POST.
 */
package app.valbenex.upload;

import app.device.util.DisplayState;
import app.device.util.FileUtils;
import app.dvr.api.listener.UiDelayHelper;
import app.dvr.client.AdasProxyService;
import app.dvr.client.DvrClient;
import app.dvr.client.RemoteClient;
import app.dvr.util.ActivityStack;
import app.common.lang.text.StringBuilders;
import app.dvr.config.monitor.AppMonitor;
import app.device.global.core.ProcessUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.dvr.service.ProxyService;
import com.zallalor.libs.Security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Rows are built once in setupViews and never refreshed, so every value shown is a snapshot taken
 * when the dialog's views were set up.
 */
public class SystemInfoDialog extends BaseDialog {

    /**
     * Formats the manifest time of the bundled zip in mode 1 as "date time" text; it is only used
     * on the UI thread inside setupViews.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds log file names on the Start click, giving a 15-character stem of digits and one
     * underscore, to which ".txt" is appended.
     */
    public static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * True while no LogTask owns the log file; cleared by the Start click before the task runs and
     * set again only in LogTask.onPostExecute, so a second Start is refused until the previous
     * task has fully finished, including any upload.
     */
    public static volatile boolean canStartLog = true;
    /**
     * Controls the logcat read loop in writeLogcat: LogTask.onPreExecute sets it, stopLog clears
     * it, and the background loop exits after the next line it reads once it sees false.
     */
    public static volatile boolean isLogging = false;
    /**
     * Read by LogTask.doInBackground after logcat capture ends; stopLog(true) sets it, and LogTask
     * resets it in onPreExecute, after use and in onPostExecute so a stale request never carries
     * into the next session.
     */
    public static volatile boolean uploadAfterStop = false;

    /**
     * Gates the uploadTestMsg button: a click starts a TestMsgUploadTask only while this is false.
     */
    public static boolean testMsgRunning = false;

    /**
     * Stores the flag and returns the same value, so a caller can assign and test in one
     * expression.
     */
    public static boolean setCanStartLog(boolean canStartLog) {
        SystemInfoDialog.canStartLog = canStartLog;
        return canStartLog;
    }

    /**
     * Same pattern as setCanStartLog; clearing isLogging this way ends a running logcat loop
     * without touching uploadAfterStop.
     */
    public static boolean setLogging(boolean isLogging) {
        SystemInfoDialog.isLogging = isLogging;
        return isLogging;
    }

    /**
     * Stores and returns the value that the uploadTestMsg click checks before starting a task.
     */
    public static boolean setTestMsgRunning(boolean testMsgRunning) {
        SystemInfoDialog.testMsgRunning = testMsgRunning;
        return testMsgRunning;
    }

    /**
     * Chooses which row set setupViews builds: 0 for static device and build details, 1 for
     * runtime diagnostics and actions.
     */
    public int mode;

    /**
     * The width and height scales go unchanged to BaseDialog; mode is stored for setupViews to
     * read.
     */
    public SystemInfoDialog(Context context, float widthScale, float heightScale, int mode) {
        super(context, widthScale, heightScale);
        this.mode = mode;
    }

    /**
     * Inflates the dialog layout and appends rows to the abc_0 container in a fixed order; empty
     * key/value rows act as separators and show just ": ".
     */
    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_abc);

        final LinearLayout tableLayout = (LinearLayout) findViewById(R.id.abc_0);
        LinearLayout.LayoutParams styleFill = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Both stay null on purpose: the reflection loops below read fields with a null receiver,
        // which works for static fields, while instance fields throw and are skipped by the
        // per-field catch.
        Build.VERSION version = null;
        Build build = null;
        switch (mode) {
            case 0:
                // These identifier getters can throw a SecurityException when the phone-state
                // permission is missing; the catch prints it and the dialog continues without
                // these two rows.
                try {
                    TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephony != null) {
                        addRow(tableLayout, styleFill, "SimSerialNumber", telephony.getSimSerialNumber());
                        addRow(tableLayout, styleFill, "DeviceId", telephony.getDeviceId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addRow(tableLayout, styleFill, "MainService", ProxyService.running);
                addRow(tableLayout, styleFill, "ScreenWidth", DisplayState.getInstance().width);
                addRow(tableLayout, styleFill, "ScreenHeight", DisplayState.getInstance().height);
                // Each native library row below shows the platform file name for the short name
                // and whether a 32-bit and a 64-bit system copy exist.
                boolean isAppSystem = FileUtils.isSystemApp(getContext(), getContext().getPackageName());
                addRow(tableLayout, styleFill, "isAppSystem", isAppSystem);
                addRow(tableLayout, styleFill,
                        FileUtils.toLibFileName("idvr"),
                        "sys32: " + FileUtils.hasSystemLib("idvr")
                                + ", sys64: " + FileUtils.hasSystemLib64("idvr")
                );
                addRow(tableLayout, styleFill,
                        FileUtils.toLibFileName("security"),
                        "sys32: " + FileUtils.hasSystemLib("security")
                                + ", sys64: " + FileUtils.hasSystemLib64("security")
                );
                addRow(tableLayout, styleFill,
                        FileUtils.toLibFileName("bs"),
                        "sys32: " + FileUtils.hasSystemLib("bs")
                                + ", sys64: " + FileUtils.hasSystemLib64("bs")
                );
                addRow(tableLayout, styleFill, "", "");

                // Shows the installed APK path with its size formatted by
                // FileUtils.formatFileSize; a missing file gives length 0.
                final String apkFile = getContext().getPackageCodePath();
                final long apkFileSize = new File(apkFile).length();
                addRow(tableLayout, styleFill, "APK", apkFile + " (" + FileUtils.formatFileSize(apkFileSize) + ") ");

                // Four manifest meta-data values follow, read by key through
                // FileUtils.getMetaData.
                addRow(tableLayout, styleFill, "READY", AppMonitor.getInstance().getFlag(AppMonitor.Key.READY));
                addRow(tableLayout, styleFill, "USER", FileUtils.getMetaData(getContext(), "USER"));
                addRow(tableLayout, styleFill, "SOURCE", FileUtils.getMetaData(getContext(), "SOURCE"));
                addRow(tableLayout, styleFill, "HASH", FileUtils.getMetaData(getContext(), "HASH"));
                addRow(tableLayout, styleFill, "DATE", FileUtils.getMetaData(getContext(), "DATE"));
                addRow(tableLayout, styleFill, "", "");

                // Fixed values and the text of the dvr.json asset follow; REPLACE shows that asset
                // decoded as UTF-8.
                addRow(tableLayout, styleFill, "IS_REPLACE", true);
                addRow(tableLayout, styleFill, "REPLACE", FileUtils.readAssetText(getContext(), "dvr.json", "UTF-8"));
                addRow(tableLayout, styleFill, "SUPPORT", "{\"akfile\":0,\"yzfile\":1,\"jrfile\":2}");
                addRow(tableLayout, styleFill, "MyDvr_Version", "v1.4.3 (Build 774)");
                addRow(tableLayout, styleFill, "MyDvr_Date", "Thu Jul 29 10:16:15 CST 2021");
                addRow(tableLayout, styleFill, "MyDvr_Time", 1627524975130L);
                addRow(tableLayout, styleFill, "MyDvr_Hash", "ed1adcb732631a7f4b908af6a8626f22fcd2e645");
                addRow(tableLayout, styleFill, "", "");

                // Stays "false" when the security library is not packaged in the APK, so nativeGet
                // is only called when the library is present; known states 1, 0 and -1 map to
                // labels and any other state gives an empty value.
                String security = "false";
                if (FileUtils.hasNativeLibInApk(getContext(), "security")) {
                    int state = Security.nativeGet();
                    switch (state) {
                        case 1:
                            security = "Private";
                            break;
                        case 0:
                            security = "Public";
                            break;
                        case -1:
                            security = "Crack";
                            break;
                        default:
                            security = "";
                            break;
                    }
                }
                addRow(tableLayout, styleFill, "SECURITY", security);
                boolean bs = FileUtils.hasNativeLibInApk(getContext(), "bs");
                addRow(tableLayout, styleFill, "BS", bs);
                addRow(tableLayout, styleFill, "", "");

                addRow(tableLayout, styleFill, "APPLICATION_ID", "com.example.valbenex");
                addRow(tableLayout, styleFill, "VERSION_CODE", 50000);
                addRow(tableLayout, styleFill, "VERSION_NAME", "v1.0.0");
                addRow(tableLayout, styleFill, "FLAVOR", "my");
                addRow(tableLayout, styleFill, "TIME", 1627524971082L);
                addRow(tableLayout, styleFill, "", "");

                addRow(tableLayout, styleFill, "IS_EXTENDER", true);
                addRow(tableLayout, styleFill, "IS_UPGRADE", true);
                addRow(tableLayout, styleFill, "IS_WINDOW", true);
                addRow(tableLayout, styleFill, "IS_WINDOW_SHOW", false);
                addRow(tableLayout, styleFill, "IS_NOTIFICATION", false);
                addRow(tableLayout, styleFill, "IS_NOTIFICATION_SHOW", false);
                addRow(tableLayout, styleFill, "IS_SNAPSHOT_SOUND", false);
                addRow(tableLayout, styleFill, "IS_SELECT_ALL", false);
                addRow(tableLayout, styleFill, "IS_DOWNLOAD", false);
                addRow(tableLayout, styleFill, "IS_SEEK", false);
                addRow(tableLayout, styleFill, "", "");

                // availMem comes from ActivityManager and is formatted for display by
                // FileUtils.formatFileSize.
                ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);//可用内存
                addRow(tableLayout, styleFill, "AvailMemory", FileUtils.formatFileSize(memoryInfo.availMem));

                // Stays 0 if reading /proc/meminfo throws an IOException, so the row then shows a
                // formatted zero.
                long totalMemory = 0;
                String path="/proc/meminfo";
                String[] fields;
                try {
                    FileReader fileReader = new FileReader(path);
                    BufferedReader reader = new BufferedReader(fileReader, 8192);
                    String line = reader.readLine();//meminfo第一行数据应该为总内存；

                    // The first meminfo line splits on runs of whitespace, e.g. "MemTotal:
                    // 2048000 kB" gives ["MemTotal:", "2048000", "kB"], so index 1 is the kilobyte
                    // count.
                    fields = line.split("\\s+");
                    for ( String num : fields){
                        Log.i(line,num+"\t");
                    }
                    // Multiplying by 1024L widens to long before the product, so 2048000 kB
                    // becomes 2097152000 bytes without int overflow.
                    totalMemory = Integer.parseInt( fields[1]) * 1024L;//获得系统总内存，单位是KB，将其转为bytes
                    reader.close();
                } catch (IOException e) {
                }
                addRow(tableLayout, styleFill, "TotalMemory", FileUtils.formatFileSize(totalMemory));
                addRow(tableLayout, styleFill, "", "");

                // Each declared field of Build.VERSION becomes one row keyed by its field name;
                // object arrays are shown with Arrays.toString, other values with toString, and
                // null as an empty value.
                Field[] fieldsVersion = Build.VERSION.class.getDeclaredFields();
                if (fieldsVersion != null) {
                    for (Field field : fieldsVersion) {
                        try {
                            field.setAccessible(true); //设置些属性是可以访问的
                            String key = field.getName();
                            Object obj = field.get(version); //得到此属性的值
                            String v;
                            if (obj != null) {
                                if (obj.getClass().isArray()) {
                                    v = Arrays.toString((Object[]) obj);
                                } else {
                                    v = obj.toString();
                                }
                            } else {
                                v = null;
                            }
                            addRow(tableLayout, styleFill, key, v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                addRow(tableLayout, styleFill, "", "");

                // Same listing for Build itself, which includes its static string fields and
                // arrays.
                Field[] fieldsBuild = Build.class.getDeclaredFields();
                if (fieldsBuild != null) {
                    for (Field field : fieldsBuild) {
                        try {
                            field.setAccessible(true); //设置些属性是可以访问的
                            String key = field.getName();
                            Object obj = field.get(build);
                            String v;
                            if (obj != null) {
                                if (obj.getClass().isArray()) {
                                    v = Arrays.toString((Object[]) obj);
                                } else {
                                    v = obj.toString();
                                }
                            } else {
                                v = null;
                            }
                            addRow(tableLayout, styleFill, key, v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                addRow(tableLayout, styleFill, "", "");
                break;
            case 1:
                // Next come a fixed fingerprint string, then the signature hash and mismatch flag
                // held by MainService.
                addRow(tableLayout, styleFill, "MD5", "80:6E:E5:C9:85:FE:D5:79:E4:36:88:2B:C3:30:C1:FD");
                addRow(tableLayout, styleFill, "sMD5", MainService.signatureHash);
                addRow(tableLayout, styleFill, "sCrack", MainService.signatureMismatch);

                if (!TextUtils.isEmpty("adas_24.0.5_004.zip")) {
                    // The bundled zip is copied out of the assets into the cache directory as
                    // 0.dat, overwriting any earlier copy, because ZipFile and the MD5 helper need
                    // a real file path.
                    final File zip = new File(getContext().getCacheDir(), "0.dat");
                    // copy the bundled package out of the assets so its hash and manifest time can be read
                    boolean copied;
                    InputStream assetStream = null;
                    FileOutputStream zipStream = null;
                    try {
                        assetStream = getContext().getResources().getAssets().open("adas_24.0.5_004.zip");
                        zipStream = new FileOutputStream(zip);
                        // Copies in 1024-byte chunks until read returns -1; only the count
                        // actually read is written, so the last partial chunk is not padded.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = assetStream.read(buffer)) != -1) {
                            zipStream.write(buffer, 0, read);
                        }
                        zipStream.flush();
                        copied = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        copied = false;
                    } finally {
                        if (zipStream != null) {
                            try {
                                zipStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (assetStream != null) {
                            try {
                                assetStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // The hash row is added only after a complete copy; if the copy failed, no row
                    // is shown for the package.
                    if (copied) {
                        final String zm = FileUtils.md5OfFile(zip);
                        final String zipPath = zip.getAbsolutePath();
                        ZipFile zipFile = null;
                        // Stays 0 if opening the zip throws an IOException, in which case the row
                        // shows the time formatted from epoch zero.
                        long manifestTime = 0;
                        try {
                            zipFile = new ZipFile(zipPath);
                            final ZipEntry manifestEntry = zipFile.getEntry("MANIFEST.MF");
                            manifestTime = manifestEntry.getTime();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (zipFile != null) {
                                try {
                                    zipFile.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // Value reads as "<md5>(<manifest time>) (true)" with timeFormat giving
                        // the time part.
                        addRow(tableLayout, styleFill,
                                "adas_24.0.5_004.zip",
                                zm +
                                        "(" + timeFormat.format(new Date(manifestTime)) + ")" +
                                        " (true)"
                        );
                    }
                }

                // The row labelled "W * H" actually shows the delegate's getTotalTime and getMode
                // joined by " * ".
                addRow(tableLayout, styleFill, "W * H", ProxyService.getDelegate().getTotalTime() + " * " + ProxyService.getDelegate().getMode());
                addRow(tableLayout, styleFill, "FirmwareVersion", ProxyService.getDelegate().getFirmwareVersion());
                addRow(tableLayout, styleFill, "FirmwareEdition", ProxyService.getDelegate().getVersion());

                addRow(tableLayout, styleFill, "GUID", ProxyService.getDelegate().getSerial());
                addRow(tableLayout, styleFill, "Language", getContext().getResources().getConfiguration().locale.getLanguage());
                // This row is keyed by this process's pid with its process name as value; its
                // button kills the current process.
                final int myPid = android.os.Process.myPid();
                addRow(tableLayout, styleFill, myPid, ProcessUtils.getProcessName(myPid),
                        "Kill My", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The kill is posted to the main thread 500 ms after the click
                                // rather than run inside the click handler.
                                UiDelayHelper.postToMainDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }, 500L);
                            }
                        }
                );
                // The kill button for the DVR side appears only when the delegate is a DvrClient,
                // and sends "kill_process" through the RemoteClient command channel instead of
                // killing a pid locally.
                if (ProxyService.getDelegate() instanceof DvrClient) {
                    addRow(tableLayout, styleFill,
                            ((RemoteClient) ProxyService.getDelegate()).getPid(),
                            ((RemoteClient) ProxyService.getDelegate()).getProcessName(),
                            "Kill MyDvr",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((RemoteClient) ProxyService.getDelegate()).sendCommand("kill_process");
                                }
                            }
                    );
                }
                // Same pattern for the core when it is an AdasProxyService: its pid and process
                // name, plus a button that sends "kill_process".
                if (ProxyService.getCore() instanceof AdasProxyService) {
                    addRow(tableLayout, styleFill,
                            ((RemoteClient) ProxyService.getCore()).getPid(),
                            ((RemoteClient) ProxyService.getCore()).getProcessName(),
                            "Kill MyAdas",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((RemoteClient) ProxyService.getCore()).sendCommand("kill_process");
                                }
                            }
                    );
                }
                // Shown only for an AdasProxyService core; the button finds the top MainActivity
                // and calls tryResetAdas(true) only when that activity exists and is not
                // finishing.
                if (ProxyService.getCore() instanceof AdasProxyService) {
                    addRow(tableLayout, styleFill,
                            "TryResetAdas",
                            "TryResetAdas",
                            "TryResetAdas",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                                    if (mainActivity != null && !mainActivity.isFinishing()) {
                                        mainActivity.tryResetAdas(true);
                                    }
                                }
                            }
                    );
                }

                // Start refuses to run while canStartLog is false and shows "Already logging";
                // otherwise it clears the flag at once so a quick double tap cannot start two
                // tasks.
                addRow(tableLayout, styleFill,
                        "Log",
                        "Start",
                        "Start",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (canStartLog) {
                                    canStartLog = false;

                                    // The file goes into a logs directory under the DVR directory,
                                    // named by fileNameFormat with ".txt" appended.
                                    File logDir = FileUtils.ensureDirectory(FileUtils.getDvrDir(), "logs");

                                    String fileName = fileNameFormat.format(new Date());
                                    File logFile = new File(logDir, StringBuilders.concat(fileName, ".txt"));

                                    // executeOnExecutor runs onPreExecute on the calling UI thread
                                    // before returning, so isLogging is already true once this
                                    // click handler ends; the thread pool keeps a long logcat
                                    // capture from blocking other serial AsyncTasks.
                                    new LogTask(logFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else
                                    Toast.makeText(getContext(), "Already logging", Toast.LENGTH_SHORT).show();
                            }
                        }
                );

                // The trailing space in this key and the next keeps the labels distinct from "Log"
                // while showing much the same text.
                addRow(tableLayout, styleFill,
                        "Log ",
                        "Stop",
                        "Stop",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stop ends capture without uploading; the file stays in the logs
                                // directory.
                                stopLog(false);
                            }
                        }
                );

                addRow(tableLayout, styleFill,
                        "Log ",
                        "Stop & Upload",
                        "Stop & Upload",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stop & Upload asks LogTask to upload the file after the logcat
                                // loop exits.
                                stopLog(true);
                            }
                        }
                );

                addRow(tableLayout, styleFill,
                        "uploadTestMsg ",
                        "uploadTestMsg",
                        "uploadTestMsg",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!testMsgRunning) {
                                    new TestMsgUploadTask(SystemInfoDialog.this).execute();
                                }
                            }
                        }
                );

                // USB rows are keyed 0, 1, 2 and so on in HashMap iteration order, so the
                // numbering does not identify a device between dialog openings.
                int usbIndex = 0;
                HashMap<String, UsbDevice> deviceList = ((UsbManager) getContext().getSystemService(Context.USB_SERVICE)).getDeviceList();
                if (deviceList != null) {
                    for (Map.Entry<String, UsbDevice> m : deviceList.entrySet()) {
                        addRow(tableLayout, styleFill, StringBuilders.newBuilder("").append(usbIndex++).toString(), m.getValue().toString());
                    }
                }
                break;
        }
    }

    /**
     * Three cases: while capturing, it clears isLogging and records the upload choice; with
     * nothing started (canStartLog true) it reports "No logging"; otherwise a task is winding down
     * or uploading, and it reports "Wait logging".
     */
    public final void stopLog(boolean uploadAfterStop) {
        if (isLogging) {
            isLogging = false;
            SystemInfoDialog.uploadAfterStop = uploadAfterStop;
        } else if (canStartLog) {
            Toast.makeText(getContext(), "No logging", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Wait logging", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one logging session: flags are set on the UI thread in onPreExecute, logcat is written
     * and optionally uploaded on a pool thread, and flags are reset on the UI thread in
     * onPostExecute.
     */
    public class LogTask extends AsyncTask<Void, Void, Void> {
        public File logFile;

        public LogTask(File logFile) {
            this.logFile = logFile;
        }

        @Override
        public void onPreExecute() {
            // canStartLog is cleared again here as well as in the Start click, and uploadAfterStop
            // starts false so only a stopLog(true) during this session triggers an upload.
            canStartLog = false;
            isLogging = true;
            uploadAfterStop = false;
            Toast.makeText(getContext(), StringBuilders.newBuilder("Started Log: ").append(logFile.getAbsolutePath()).toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Blocks until isLogging is cleared and the next logcat line arrives, or until the
            // stream ends or fails.
            writeLogcat(logFile);
            if (uploadAfterStop) {
                // The flag is cleared before uploading so a later session does not see this
                // request.
                uploadAfterStop = false;
                uploadFile(logFile);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void logcatItem) {
            // Runs after any upload has finished, so Start becomes usable again only once the
            // whole session, upload included, is over.
            canStartLog = true;
            isLogging = false;
            uploadAfterStop = false;
            Toast.makeText(getContext(), StringBuilders.newBuilder("Stopped Log: ").append(logFile.getAbsolutePath()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file as the single "file" part of a multipart form POST with content type
     * text/plain and the file's own name; the call runs synchronously, so it must be on a
     * background thread. The response is not examined, and any failure is only printed.
     */
    public void uploadFile(File logFile) {
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), logFile);
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + logFile.getName() + "\""), fileBody);
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("https://upload.example/uplog/upload_file.php")
                    .post(requestBody)
                    .build();
            client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts "logcat -v time" and copies its output line by line into the file, truncating any
     * earlier contents; if isLogging is already false on entry, only an empty file is created.
     */
    public void writeLogcat(File logFile) {
        FileOutputStream fileOutputStream = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            final ArrayList<String> cmd = new ArrayList<String>();
            cmd.add("logcat");
            cmd.add("-v");
            cmd.add("time");

            fileOutputStream = new FileOutputStream(logFile);
            if (isLogging) {
                process = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String readLine;
                // Each line is written with a CRLF ending; isLogging is checked after each write,
                // so stopping waits until one more line arrives from logcat.
                while ((readLine = reader.readLine()) != null) {
                    byte[] readBuf = readLine.getBytes();
                    fileOutputStream.write(readBuf, 0, readBuf.length);
                    readBuf = "\r\n".getBytes();
                    fileOutputStream.write(readBuf, 0, readBuf.length);
                    if (!isLogging) {
                        break;
                    }
                }
                fileOutputStream.flush();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process ends the logcat child, which would otherwise keep running
            // after the loop exits; reader and file are then closed separately so one close
            // failure does not skip the other.
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void addRow(ViewGroup tableLayout, ViewGroup.LayoutParams styleFill, Object col1, Object col2) {
        addRow(tableLayout, styleFill, col1, col2, null, null);
    }

    @SuppressLint("SetTextI18n")
    public final void addRow(ViewGroup tableLayout, ViewGroup.LayoutParams styleFill, Object col1, Object col2, String btnTxt, View.OnClickListener btnClick) {
        final View inflater = LayoutInflater.from(getContext()).inflate(R.layout.dialog_abc_item, null);
        ((TextView) inflater.findViewById(R.id.key_tv)).setText((col1 == null ? "" : col1.toString()) + ": ");
        ((TextView) inflater.findViewById(R.id.value_tv)).setText(col2 == null ? "" : col2.toString());

        // The button is configured and made visible only for non-empty text; otherwise its state
        // is whatever the item layout defines.
        if (!TextUtils.isEmpty(btnTxt)) {
            final Button button = (Button) inflater.findViewById(R.id.item_btn);
            button.setText(btnTxt);
            button.setOnClickListener(btnClick);
            button.setVisibility(View.VISIBLE);
            button.setTextColor(Color.BLACK);
        }

        // Rows are appended in call order with the shared match-parent width and wrap-content
        // height parameters.
        tableLayout.addView(inflater, styleFill);
    }
}
