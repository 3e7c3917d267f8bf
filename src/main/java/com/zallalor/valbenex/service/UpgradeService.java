/*
 * Checks a remote server for a newer build of this app, downloads either the full apk or a binary
 * patch against the installed apk, verifies the result by md5 and passes the finished apk to
 * AppHelper.installApk. Work is requested by start intents whose int "KEY" extra onStartCommand
 * dispatches on. CheckTask fetches two JSON files and leaves a newer VersionInfo in the static
 * pendingVersion for the top MainActivity. A later request starts a DownloadTask thread from that
 * version. Background code never calls the UI directly: it posts numbered messages to handler,
 * which forwards each one to the matching UpgradeCallback method on the main thread. The static
 * state, pendingVersion, upgrading and downloading fields are shared by every instance, and they
 * gate new work: a check or download starts only while state is INIT, and a stop is skipped while
 * a download runs.
 */
package com.zallalor.valbenex.service;

import app.dvr.config.monitor.AppMonitor;
import app.dvr.util.ActivityStack;
import app.dvr.util.AppHelper;
import app.dvr.core.ui.upgrade.UpgradeCallback;
import app.device.util.FileUtils;
import app.common.lang.text.StringBuilders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.libs.BS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cannot be bound, since onBind returns null, so every request arrives as a start intent and the
 * service ends itself through scheduleStop once its work settles.
 */
public class UpgradeService extends Service {
    /**
     * Static, so it outlives a single start call. CheckTask.onPostExecute and onDestroy set it
     * back to INIT. The download paths leave it at DOWNLOADING_* until onDestroy runs, so no
     * further check or download is accepted while this instance lives.
     */
    public static UpgradeState state = UpgradeState.INIT;
    /**
     * Newer version found by the last check. It is cleared once a callback has received it or once
     * a download has been started from it.
     */
    public static VersionInfo pendingVersion = null;
    /**
     * True while CleanupTask runs. A KEY -1 request checks it so that only one cleanup runs at a
     * time.
     */
    public static boolean upgrading = false;
    /**
     * True for the whole of DownloadTask.run. Stop message 10 is ignored while it is set, and
     * DownloadTask posts a fresh stop once it clears it.
     */
    public static boolean downloading = false;
    /**
     * Alias for the service itself, used by the inner tasks for meta-data, resources and package
     * manager calls.
     */
    public Context context = this;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UpgradeService.onDownloaded(UpgradeService.this, (String) msg.obj);
                    return;
                case 1:
                    UpgradeService.notifyChecking(UpgradeService.this);
                    return;
                case 2:
                    UpgradeService.notifyApkProgress(UpgradeService.this, msg.arg1, msg.arg2);
                    return;
                case 3:
                    UpgradeService.notifyNoUpdate(UpgradeService.this);
                    return;
                case 4:
                    UpgradeService.notifyDownloadStart(UpgradeService.this);
                    return;
                case 5:
                    UpgradeService.notifyPatchProgress(UpgradeService.this, msg.arg1, msg.arg2);
                    return;
                case 6:
                    UpgradeService.notifyFailed(UpgradeService.this);
                    return;
                case 7:
                    UpgradeService.notifyPatchStart(UpgradeService.this);
                    return;
                case 8:
                    UpgradeService.notifyPatchError(UpgradeService.this);
                    return;
                case 9:
                    UpgradeService.notifyUnknownError(UpgradeService.this);
                    return;
                case 10:
                    // Message 10 comes from scheduleStop. While a download thread is still running
                    // the stop is dropped, and DownloadTask posts a new one when it finishes.
                    if (!UpgradeService.downloading) {
                        UpgradeService.this.stopSelf();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * When true, a check that finds no update or fails reports nothing to the UI and does not
     * schedule a stop. A newer version is delivered either way.
     */
    public boolean quiet = true;
    /**
     * Selects the alternate source-edog.json and version-edog.json files in CheckTask.
     */
    public boolean forced = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears a flag that an earlier instance may have left set in this static, so the first
        // cleanup request is not blocked.
        upgrading = false;
    }

    @Override
    public void onDestroy() {
        // Returns every shared static to its starting value, so the next instance begins in INIT
        // with nothing pending.
        this.quiet = true;
        this.forced = false;
        state = UpgradeState.INIT;
        pendingVersion = null;
        upgrading = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent with no KEY extra reads as -1, so a plain start intent runs the cleanup.
            switch (intent.getIntExtra("KEY", -1)) {
                case -1:
                    if (!upgrading) {
                        upgrading = true;
                        new CleanupTask().execute();
                    }
                    break;
                case 0:
                    // DELAY defaults to 60000 ms, one minute, before the service stops itself.
                    scheduleStop(intent.getLongExtra("DELAY", 60000L));
                    break;
                case 1:
                    this.quiet = true;
                    this.forced = AppHelper.isEdogIniPresent(this);
                    // A check request that arrives while state is not INIT is dropped. quiet and
                    // forced are still overwritten above, so they change how a check that is
                    // already running picks its files and reports its result.
                    if (state == UpgradeState.INIT) {
                        state = UpgradeState.CHECKING_UPGRADE;
                        new CheckTask().execute();
                    }
                    break;
                case 2:
                    this.quiet = false;
                    this.forced = AppHelper.isEdogIniPresent(this);
                    if (state == UpgradeState.INIT) {
                        state = UpgradeState.CHECKING_UPGRADE;
                        new CheckTask().execute();
                    }
                    break;
                case 3:
                    // Needs a version left behind by a check. It is nulled after the thread starts
                    // so the same version is not downloaded twice.
                    if (pendingVersion != null && state == UpgradeState.INIT) {
                        state = UpgradeState.DOWNLOADING_APK;
                        // A null base path makes DownloadTask fetch the full apk.
                        new Thread(new DownloadTask(pendingVersion, null)).start();
                        pendingVersion = null;
                    }
                    break;
                case 4:
                    if (pendingVersion != null && state == UpgradeState.INIT) {
                        // Download a patch against the installed apk when the patch library is available
                        if (FileUtils.hasNativeLibInApk(this, "bs") && pendingVersion.patch != null) {
                            state = UpgradeState.DOWNLOADING_PATCH;
                            // The installed apk's code path is the old file that the downloaded
                            // patch is applied against.
                            new Thread(new DownloadTask(pendingVersion, getPackageCodePath())).start();
                        } else {
                            state = UpgradeState.DOWNLOADING_APK;
                            new Thread(new DownloadTask(pendingVersion, null)).start();
                        }
                        pendingVersion = null;
                    }
                    break;
                case 5:
                    intent.getStringExtra("PACKAGE_NAME");
                    intent.getIntExtra("VERSION_CODE", 0);
                    onPackageReplaced();
                    break;
                case 7:
                    this.quiet = false;
                    // Unlike keys 1 and 2, forced is set to true whatever
                    // AppHelper.isEdogIniPresent would return.
                    this.forced = true;
                    if (state == UpgradeState.INIT) {
                        state = UpgradeState.CHECKING_UPGRADE;
                        new CheckTask().execute();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void onPackageReplaced() {
    }

    /**
     * Removing pending stops first keeps at most one stop queued, so the latest call decides the
     * delay. For example, scheduleStop(60000) followed by scheduleStop(0) stops at once, unless a
     * download is still running.
     */
    public final void scheduleStop(long delayMillis) {
        this.handler.removeMessages(10);
        if (delayMillis > 0) {
            this.handler.sendEmptyMessageDelayed(10, delayMillis);
        } else {
            this.handler.sendEmptyMessage(10);
        }
    }

    /**
     * AsyncTask: onPreExecute and onPostExecute run on the main thread and doInBackground runs on
     * a worker. A null result means the check failed. A non-null result holds at least the local
     * and remote source numbers.
     */
    public class CheckTask extends AsyncTask<Void, Void, VersionInfo> {
        private CheckTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            UpgradeService.state = UpgradeState.CHECKING_UPGRADE;
            UpgradeService service = UpgradeService.this;
            if (!service.quiet) {
                // Only a non-quiet check tells the visible activity that checking has started.
                UpgradeCallback cb = service.getVisibleActivity();
                if (cb != null) {
                    cb.onCheckStart();
                }
            }
        }

        @Override
        public VersionInfo doInBackground(Void... voids) {
            VersionInfo versionInfo = null;
            // SOURCE from the app's meta-data is the installed build's source number, and isNewer
            // compares it with the remote one.
            Integer localSource = (Integer) FileUtils.getMetaData(UpgradeService.this.context, "SOURCE");
            if (localSource != null) {
                String user = (String) FileUtils.getMetaData(UpgradeService.this.context, "USER");
                String host = (String) AppMonitor.getInstance().get(AppMonitor.Key.HOST);
                VersionInfo v = new VersionInfo();
                v.localSource = localSource;
                String language = UpgradeService.this.context.getResources().getConfiguration().locale.getLanguage();
                try {
                    StringBuilder sourceUrl = new StringBuilder();
                    sourceUrl.append(host).append("/").append(user).append(UpgradeService.isForced(UpgradeService.this) ? "/source-edog.json" : "/source.json");
                    String sourceJson = UpgradeService.fetchText(UpgradeService.this, sourceUrl.toString());
                    if (!TextUtils.isEmpty(sourceJson)) {
                        if (v.parseSource(sourceJson)) {
                            if (VersionInfo.isNewer(v)) {
                                StringBuilder versionUrl = new StringBuilder();
                                versionUrl.append(host).append("/").append(user).append(UpgradeService.isForced(UpgradeService.this) ? "/version-edog.json" : "/version.json");
                                String versionJson = UpgradeService.fetchText(UpgradeService.this, versionUrl.toString());
                                if (!TextUtils.isEmpty(versionJson)) {
                                    // The language decides which doc array parseVersion picks.
                                    if (v.parseVersion(versionJson, language)) {
                                        versionInfo = v;
                                    } else {
                                        Log.w("UpgradeService", "version.json Load Exception");
                                    }
                                } else {
                                    Log.w("UpgradeService", "version.json Get Exception");
                                }
                            } else {
                                // Not newer, but v is still returned so onPostExecute can report
                                // up to date rather than a failure.
                                versionInfo = v;
                            }
                        } else {
                            Log.w("UpgradeService", "source.json Load Exception");
                        }
                    } else {
                        Log.w("UpgradeService", "source.json Get Exception");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return versionInfo;
        }

        @Override
        public void onPostExecute(VersionInfo version) {
            super.onPostExecute(version);
            // State returns to INIT before the result is handled, so the download requests that
            // may follow (KEY 3 or 4) are accepted.
            UpgradeService.setState(UpgradeState.INIT);
            if (version != null) {
                if (VersionInfo.isNewer(version)) {
                    // If no MainActivity is showing, deliverPendingVersion delivers nothing and
                    // the version stays pending.
                    UpgradeService.pendingVersion = version;
                    UpgradeService.deliverPendingVersion();
                } else {
                    UpgradeService service = UpgradeService.this;
                    if (!service.quiet) {
                        UpgradeCallback cb = service.getVisibleActivity();
                        if (cb != null) {
                            cb.onUpToDate();
                        }
                        // The service stops right after reporting. After a quiet check it keeps
                        // running until some other stop request arrives.
                        UpgradeService.this.scheduleStop(0L);
                    }
                }
            } else {
                UpgradeService service = UpgradeService.this;
                if (!service.quiet) {
                    UpgradeCallback cb = service.getVisibleActivity();
                    if (cb != null) {
                        cb.onCheckFailed();
                    }
                    UpgradeService.this.scheduleStop(0L);
                }
            }
        }
    }

    public static String fetchText(UpgradeService service, String url) {
        return service.downloadText(url);
    }

    /**
     * Plain GET with a 10 s connect timeout and a 30 s read timeout. Lines are joined without
     * separators, which does no harm to JSON. Every error, including the 404 thrown below, ends in
     * the catch and returns null, which CheckTask treats as a failed fetch.
     */
    public final String downloadText(String url) {
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            if (404 == urlConnection.getResponseCode()) {
                // The message holds the last path segment, for example "404/version.json".
                throw new RuntimeException("404" + url.substring(url.lastIndexOf("/")));
            }
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder buff = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buff.append(line);
            }
            return buff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on a plain Thread started by onStartCommand. A null basePath means full apk mode.
     * Otherwise basePath is the installed apk and the download is a patch.
     */
    public class DownloadTask implements Runnable {
        public VersionInfo version;
        public String basePath;

        public DownloadTask(VersionInfo version, String base) {
            this.version = version;
            this.basePath = base;
        }

        @Override
        public void run() {
            UpgradeService.downloading = true;
            File dir = FileUtils.getApkDir();
            // Patch mode reads version.patch, which onStartCommand only chooses when it is
            // non-null.
            String file = this.basePath == null ? this.version.fileName : this.version.patch.fileName;
            String md5 = this.basePath == null ? this.version.md5 : this.version.patch.md5;
            String url = this.version.baseUrl + "/" + file;
            // Posts 4 for a patch and 1 for a full apk, and the handler routes each to a different
            // callback.
            UpgradeService.this.handler.sendEmptyMessage(this.basePath != null ? 4 : 1);
            try {
                // downloadFile catches everything itself and returns null on any failure.
                File downloaded = UpgradeService.this.downloadFile(url, dir, file, md5);
                if (downloaded == null) {
                    // The failure code depends on the mode: 3 after a full apk, 6 after a patch.
                    UpgradeService.this.handler.sendEmptyMessage(this.basePath == null ? 3 : 6);
                } else if (this.basePath == null) {
                    String path = downloaded.getAbsolutePath();
                    UpgradeService.this.handler.sendMessage(UpgradeService.this.handler.obtainMessage(0, path));
                } else {
                    // The patched output takes the full apk's name from the remote JSON. It is
                    // checked to resolve inside dir before anything is written there.
                    File apk = new File(dir, this.version.fileName);
                    if (!UpgradeService.isInsideDir(dir, apk)) {
                        throw new DownloadException("!path");
                    }
                    UpgradeService.this.handler.sendEmptyMessage(7);
                    // The result is checked against the full apk's md5, not the patch's.
                    if (UpgradeService.this.applyPatch(this.basePath, apk, downloaded, this.version.md5)) {
                        UpgradeService.this.handler.sendMessage(UpgradeService.this.handler.obtainMessage(0, apk.getAbsolutePath()));
                    } else {
                        UpgradeService.this.handler.sendEmptyMessage(8);
                    }
                }
            } catch (DownloadException e) {
                e.printStackTrace();
                UpgradeService.this.handler.sendEmptyMessage(this.basePath == null ? 3 : 6);
            } catch (PatchException e) {
                e.printStackTrace();
                UpgradeService.this.handler.sendEmptyMessage(8);
            } catch (Exception e) {
                e.printStackTrace();
                UpgradeService.this.handler.sendEmptyMessage(9);
            }
            // Cleared before the stop is posted so message 10 is not dropped. On success,
            // onDownloaded may post its own stop while this flag is still true; that stop is
            // ignored, and the one posted next takes effect.
            UpgradeService.downloading = false;
            UpgradeService.this.scheduleStop(0L);
        }
    }

    /**
     * Resumable download into name + ".tmp" that is renamed to name only after its md5 matches. It
     * returns the final file, or null on any failure.
     */
    public final File downloadFile(String url, File dir, String name, String md5) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        FileOutputStream saveFile = null;
        try {
            File tmpFile = new File(dir, name + ".tmp");
            // Both names come from remote JSON. Canonical paths that resolve outside dir, for
            // example through "..", are rejected before any file is created.
            if (!isInsideDir(dir, tmpFile) || !isInsideDir(dir, new File(dir, name))) {
                throw new DownloadException("!path");
            }
            int received;
            if (tmpFile.exists()) {
                // The length of a leftover temp file becomes the resume offset.
                received = (int) tmpFile.length();
            } else {
                tmpFile.createNewFile();
                received = 0;
            }
            int total = 0;
            // A partial download exists: ask for the full size before resuming
            if (received > 0) {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                // The probe without a Range header must return 200, and its content length is the
                // full size.
                if (200 != urlConnection.getResponseCode()) {
                    throw new DownloadException("!200" + url.substring(url.lastIndexOf("/")));
                }
                total = urlConnection.getContentLength();
                urlConnection.disconnect();
            }
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // The Range header is sent even on a fresh start as "bytes=0-", and 206 is required in
            // both cases, so the server must support ranges.
            urlConnection.setRequestProperty("Range", "bytes=" + received + "-");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            if (206 != urlConnection.getResponseCode()) {
                throw new DownloadException("!206" + url.substring(url.lastIndexOf("/")));
            }
            int contentLength = urlConnection.getContentLength();
            // Example: a temp file of 400 bytes and a probed total of 1000 require a ranged length
            // of 600. Any other length deletes the temp file and fails, so the next attempt starts
            // from zero. On a fresh start the ranged length itself is the total.
            if (total == 0) {
                total = contentLength;
            } else if (total != contentLength + received) {
                tmpFile.delete();
                throw new DownloadException("!size" + url.substring(url.lastIndexOf("/")));
            }
            in = urlConnection.getInputStream();
            // Opened in append mode so the resumed bytes follow the bytes already in the file.
            saveFile = new FileOutputStream(tmpFile, true);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = in.read(buffer);
                if (len <= 0) {
                    break;
                }
                saveFile.write(buffer, 0, len);
                received += len;
                Message msg = Message.obtain();
                // One message per read of up to 1024 bytes. Names ending in ".apk" report apk
                // progress (2), and anything else reports patch progress (5).
                msg.what = name.endsWith(".apk") ? 2 : 5;
                msg.arg1 = received;
                msg.arg2 = total;
                this.handler.sendMessage(msg);
            }
            saveFile.flush();
            // The md5 covers the whole temp file, resumed part included. A mismatch deletes it so
            // a corrupt prefix is never resumed.
            String md5Local = FileUtils.md5OfFile(tmpFile);
            if (!TextUtils.equals(md5Local, md5)) {
                tmpFile.delete();
                throw new DownloadException("!md5" + url.substring(url.lastIndexOf("/")));
            }
            File file = new File(dir, name);
            if (!tmpFile.renameTo(file)) {
                throw new DownloadException("!rename" + url.substring(url.lastIndexOf("/")));
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling that
     * shares the prefix from matching: for dir /d/apk the base is "/d/apk/", which "/d/apk2/x"
     * does not start with.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Passes the old apk path, the new apk path and the patch path to BS.nativePatch. It returns
     * true only when that call returns true and the md5 of newApk matches. On a mismatch both
     * files are deleted. Every exception is caught here, so the result is always a plain true or
     * false.
     */
    public final boolean applyPatch(String oldApk, File newApk, File patch, String md5) {
        try {
            if (BS.nativePatch(oldApk, newApk.getAbsolutePath(), patch.getAbsolutePath())) {
                String md5New = FileUtils.md5OfFile(newApk);
                if (!TextUtils.equals(md5New, md5)) {
                    newApk.delete();
                    patch.delete();
                    throw new DownloadException("!md5");
                }
                return true;
            }
            throw new PatchException("!patch");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes downloaded apks of this same package whose assets/build.json SOURCE is lower than
     * the installed SOURCE meta-data. Apks of other packages, and files the package manager cannot
     * parse, are kept.
     */
    public final void cleanOldApks() {
        File dir = FileUtils.getApkDir();
        File[] list = dir.listFiles(file -> file.getName().endsWith(".apk"));
        if (list != null && list.length > 0) {
            int version = (Integer) FileUtils.getMetaData(this.context, "SOURCE");
            FileUtils.getVersionCode(this.context, "com.autonavi.amapauto");
            FileUtils.getVersionCode(this.context, "com.autonavi.amapauto");
            for (File apk : list) {
                PackageInfo packageInfo = null;
                try {
                    // Parse failures leave packageInfo null, so the file is skipped rather than
                    // deleted.
                    packageInfo = this.context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 1);
                } catch (Exception e) {
                }
                if (packageInfo != null && getPackageName().equals(packageInfo.packageName)) {
                    byte[] buff = null;
                    String path = apk.getAbsolutePath();
                    InputStream in = null;
                    ZipFile zipFile = null;
                    try {
                        zipFile = new ZipFile(path);
                        ZipEntry entry = zipFile.getEntry("assets/build.json");
                        // Only an entry with a known positive size is read, into a buffer of
                        // exactly that size.
                        if (entry != null && !entry.isDirectory() && entry.getSize() > 0) {
                            buff = new byte[(int) entry.getSize()];
                            in = zipFile.getInputStream(entry);
                            in.read(buff);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        buff = null;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (zipFile != null) {
                            try {
                                zipFile.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    String json = null;
                    if (buff != null) {
                        try {
                            json = new String(buff, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // SOURCE stays 0 when build.json is missing, empty, unparsable or lacks the
                    // key. Such an apk is deleted whenever the installed SOURCE is above 0.
                    int src = 0;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("USER")) {
                                jsonObject.getString("USER");
                            }
                            src = jsonObject.has("SOURCE") ? jsonObject.getInt("SOURCE") : 0;
                            if (jsonObject.has("DATE")) {
                                jsonObject.getString("DATE");
                            }
                            if (jsonObject.has("TIME")) {
                                jsonObject.getLong("TIME");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Drop downloaded apks built from an older source than the installed one
                    if (version > src) {
                        apk.delete();
                    }
                }
            }
        }
    }

    /**
     * Runs cleanOldApks off the main thread and keeps upgrading set while it runs.
     */
    public class CleanupTask extends AsyncTask<Void, Void, Void> {
        private CleanupTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            UpgradeService.setUpgrading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            UpgradeService.this.cleanOldApks();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            UpgradeService.setUpgrading(false);
            // Stops the service only when no check or download has started meanwhile.
            if (UpgradeService.state == UpgradeState.INIT) {
                UpgradeService.this.scheduleStop(0L);
            }
        }
    }

    /**
     * Gives pendingVersion to the top MainActivity when that activity is not finishing and
     * implements UpgradeCallback. The field is cleared only after that hand-off, so the version
     * stays pending until a later call finds such an activity.
     */
    public static void deliverPendingVersion() {
        Activity top;
        UpgradeCallback callback = null;
        if (pendingVersion != null) {
            if ((top = ActivityStack.getInstance().findTopActivity(MainActivity.class)) != null && !top.isFinishing() && (top instanceof UpgradeCallback)) {
                callback = (UpgradeCallback) top;
            }
            if (callback != null) {
                callback.onNewVersion(pendingVersion);
                pendingVersion = null;
            }
        }
    }

    /**
     * Returns null when no MainActivity is on the stack, when it is finishing, or when it does not
     * implement UpgradeCallback.
     */
    public final UpgradeCallback getVisibleActivity() {
        Activity top = ActivityStack.getInstance().findTopActivity(MainActivity.class);
        if (top != null && !top.isFinishing() && (top instanceof UpgradeCallback)) {
            return (UpgradeCallback) top;
        }
        return null;
    }

    /**
     * Like each notify method below, it looks up the activity when the message is handled. Events
     * that arrive while no such activity is showing are dropped.
     */
    public static void notifyChecking(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onChecking();
        }
    }

    public static void notifyNoUpdate(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onNoUpdate();
        }
    }

    public static void notifyApkProgress(UpgradeService service, int received, int total) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onApkProgress(received, total);
        }
    }

    public static void notifyDownloadStart(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onDownloadStart();
        }
    }

    public static void notifyFailed(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onFailed();
        }
    }

    public static void notifyPatchStart(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onPatchStart();
        }
    }

    public static void notifyPatchProgress(UpgradeService service, int received, int total) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onPatchProgress(received, total);
        }
    }

    public static void notifyPatchError(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onPatchError();
        }
    }

    public static void notifyUnknownError(UpgradeService service) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onUnknownError();
        }
    }

    /**
     * Install is requested even when no activity is visible to be told of the download, and a stop
     * is then scheduled.
     */
    public static void onDownloaded(UpgradeService service, String path) {
        UpgradeCallback cb = service.getVisibleActivity();
        if (cb != null) {
            cb.onDownloaded(path);
        }
        AppHelper.installApk(service.getApplicationContext(), path);
        service.scheduleStop(0L);
    }

    /**
     * Unchecked, so it passes out of run and applyPatch without being declared. Its message names
     * the step that failed.
     */
    public class PatchException extends RuntimeException {
        public PatchException(String msg) {
            super(msg);
        }
    }

    public class DownloadException extends RuntimeException {
        public DownloadException(String msg) {
            super(msg);
        }
    }

    /**
     * Filled in stages: CheckTask sets localSource, parseSource sets remoteSource, and
     * parseVersion sets the rest.
     */
    public static class VersionInfo {
        public Integer localSource;
        public Integer remoteSource;
        public Integer versionCode;
        public String versionName;
        public String packageName;
        public String baseUrl;
        public String fileName;
        public String md5;
        public int size;
        public PatchInfo patch;
        public List<String> doc;

        /**
         * Describes the patch entry matching the installed source number, with the file name, md5
         * and size taken from version.json.
         */
        public static class PatchInfo {
            public int sourceVersion;
            public String fileName;
            public String md5;
            public int size;

            public PatchInfo(int sourceVersion, String fileName, String md5, int size) {
                this.sourceVersion = sourceVersion;
                this.fileName = fileName;
                this.md5 = md5;
                this.size = size;
            }

            @Override
            public String toString() {
                StringBuilder sb = StringBuilders.create("Patch{source=");
                sb.append(this.sourceVersion);
                sb.append(", name='");
                StringBuilders.append(sb, this.fileName, '\'', ", md5='");
                StringBuilders.append(sb, this.md5, '\'', ", size=");
                return sb.append(this.size).append('}').toString();
            }
        }

        /**
         * False when either number is null, for example when source.json has no "source" key.
         * Local 5 with remote 6 gives true; 6 with 6 gives false.
         */
        public static boolean isNewer(VersionInfo version) {
            return version.localSource != null && version.remoteSource != null && version.remoteSource.intValue() > version.localSource.intValue();
        }

        public final boolean parseSource(String json) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing key still returns true. The check then ends as up to date rather than
                // failed, because isNewer is false.
                this.remoteSource = object.has("source") ? Integer.valueOf(object.getInt("source")) : null;
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Every top-level field read before "patch" is required; a missing one throws
         * JSONException and the method returns false. localSource must already be set, because the
         * patch search compares against it.
         */
        public final boolean parseVersion(String json, String language) {
            try {
                JSONObject object = new JSONObject(json);
                this.versionCode = Integer.valueOf(object.getInt("versionCode"));
                this.versionName = object.getString("versionName");
                this.packageName = object.getString("packageName");
                this.baseUrl = object.getString("baseUrl");
                this.fileName = object.getString("name");
                this.md5 = object.getString("md5");
                this.size = object.getInt("size");
                if (object.has("patch")) {
                    JSONArray patch = object.getJSONArray("patch");
                    for (int n = 0; n < patch.length(); n++) {
                        JSONObject entry = patch.getJSONObject(n);
                        // An entry without "source" counts as source 0.
                        int src = entry.has("source") ? entry.getInt("source") : 0;
                        if (src == this.localSource.intValue()) {
                            String name = entry.has("name") ? entry.getString("name") : null;
                            String md5 = entry.has("md5") ? entry.getString("md5") : null;
                            int size = entry.has("size") ? entry.getInt("size") : 0;
                            // The search stops at the first entry with a matching source even when
                            // that entry is incomplete, leaving patch null, which makes KEY 4 fall
                            // back to the full apk.
                            if (name != null && md5 != null && size > 0) {
                                this.patch = new PatchInfo(src, name, md5, size);
                            }
                            break;
                        }
                    }
                }
                // A language-specific array wins over the default. Language "de" looks for
                // "doc-de" and then "doc". With neither key, doc stays null.
                String key = null;
                if (!TextUtils.isEmpty(language)) {
                    String k = "doc-" + language;
                    if (object.has(k)) {
                        key = k;
                    } else if (object.has("doc")) {
                        key = "doc";
                    }
                } else if (object.has("doc")) {
                    key = "doc";
                }
                if (key != null) {
                    this.doc = new ArrayList<>();
                    JSONArray array = object.getJSONArray(key);
                    for (int n = 0; n < array.length(); n++) {
                        this.doc.add(array.getString(n));
                    }
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = StringBuilders.create("Version{localSource=");
            sb.append(this.localSource);
            sb.append(", remoteSource=");
            sb.append(this.remoteSource);
            sb.append(", versionCode=");
            sb.append(this.versionCode);
            sb.append(", versionName='");
            StringBuilders.append(sb, this.versionName, '\'', ", packageName='");
            StringBuilders.append(sb, this.packageName, '\'', ", baseUrl='");
            StringBuilders.append(sb, this.baseUrl, '\'', ", name='");
            StringBuilders.append(sb, this.fileName, '\'', ", md5='");
            StringBuilders.append(sb, this.md5, '\'', ", size=");
            return sb.append(this.size).append(", patch=").append(this.patch).append(", doc=").append(this.doc).append('}').toString();
        }
    }

    /**
     * Only INIT lets onStartCommand start a new check or download.
     */
    public enum UpgradeState {
        INIT,
        CHECKING_UPGRADE,
        DOWNLOADING_APK,
        DOWNLOADING_PATCH,
        CHECKING_OTHER,
        DOWNLOADING_OTHER
    }

    /**
     * Returns the value it set, for callers that chain it.
     */
    public static boolean setUpgrading(boolean onWork) {
        upgrading = onWork;
        return onWork;
    }

    public static UpgradeState setState(UpgradeState newState) {
        state = newState;
        return newState;
    }

    /**
     * Runs the cleanup on the calling thread, not through CleanupTask.
     */
    public static void runCleanup(UpgradeService service) {
        service.cleanOldApks();
    }

    /**
     * KEY -1 makes onStartCommand run CleanupTask unless a cleanup is already running.
     */
    public static void startCheck(Context caller) {
        Intent intent = new Intent(caller, UpgradeService.class);
        intent.putExtra("KEY", -1);
        caller.startService(intent);
    }

    /**
     * KEY 0 makes onStartCommand call scheduleStop with this delay.
     */
    public static void scheduleCheck(Context caller, long delay) {
        Intent intent = new Intent(caller, UpgradeService.class);
        intent.putExtra("KEY", 0);
        intent.putExtra("DELAY", delay);
        caller.startService(intent);
    }

    /**
     * KEY 2 starts a non-quiet check, so the visible activity hears about each result.
     */
    public static void startManualCheck(Context caller) {
        Intent intent = new Intent(caller, UpgradeService.class);
        intent.putExtra("KEY", 2);
        caller.startService(intent);
    }

    public static boolean isForced(UpgradeService service) {
        return service.forced;
    }
}
