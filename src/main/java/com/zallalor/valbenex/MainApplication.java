/*
 * Sets up each process of the app at startup. It classifies the current process by name, installs
 * a global crash handler, then starts the services that belong to that process type. Crashes in
 * any process are written as text reports into the crash directory, and a preference flag records
 * that reports are waiting. The main process indexes those reports by MD5 on its next launch,
 * through CrashReportTask. indexCrashFiles keeps only the last file in name order for each
 * distinct content, lists every file name under its hash in crash.json, and rotates that index to
 * old.json once it passes 512 KiB.
 */
package com.zallalor.valbenex;

import app.device.util.FileUtils;
import app.device.util.PreviewGate;
import app.dvr.util.PrefStore;
import app.dvr.config.monitor.AppMonitor;
import app.device.global.core.ProcessUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zallalor.binddvr.IAdasService;
import com.zallalor.binddvr.IDvrService;
import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.service.UpgradeService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainApplication extends Application{

    /**
     * Set to this in the constructor so the crash code can use it as a Context.
     */
    public Context context;
    public String processName;
    /**
     * One of main, dvr, adas or edog, or null for a process whose name has some other colon
     * suffix; read by onCreate, the crash toast and the report file name.
     */
    public String processType;
    /**
     * Handler installed before this one; crashes that handleCrash declines are passed on to it.
     */
    public Thread.UncaughtExceptionHandler previousHandler;

    public MainApplication() {
        context = this;
    }

    public final void installCrashHandler(){
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            // handleCrash declines only a null Throwable, and then the earlier handler gets it if
            // there is one. Every other case, including a declined crash with no earlier handler,
            // falls to the else branch.
            if (!handleCrash(ex) && previousHandler != null) {
                previousHandler.uncaughtException(thread,ex);
            } else{
                try {
                    // The three-second pause gives the toast thread time to display before the
                    // process is killed.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.w("app",e.getMessage());
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    public final void initProcessType(){
        // The name is read for the current pid; a null result is treated as the main process.
        processName = ProcessUtils.readProcessName(android.os.Process.myPid());
        if(processName == null || getPackageName().equals(processName)){
            processType = "main";
        } else{
            // Examples: a name with no colon gives main, a name ending in :dvr gives dvr, and a
            // name such as pkg:other matches no branch, so processType stays null.
            if(processName.endsWith(":dvr")) {
                processType = "dvr";
            } else if(processName.endsWith(":adas")) {
                processType = "adas";
            } else if(processName.endsWith(":edog")) {
                processType = "edog";
            } else if(!processName.contains(":")){
                processType = "main";
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // processType is set before the handler is installed, so any crash report written from
        // here on has the right type for its file name and toast decision.
        initProcessType();
        installCrashHandler();
        ProcessUtils.setApplication(this);
        AppMonitor.getInstance().load(this);
        // Only the main process starts MainService and the upgrade check and handles pending crash
        // reports; an edog or unclassified process starts nothing here.
        if("main".equals(processType)) {
            PreviewGate.checkPreview(MainApplication.this);
            MainService.startServiceIfNeeded(MainApplication.this);
            UpgradeService.startCheck(MainApplication.this);

            //crash
            boolean isReport = PrefStore.getBoolean(context, "is_crash_collect", false);
            // The flag is cleared before the background task runs, so a pending batch triggers
            // indexing once per launch.
            if(isReport){
                PrefStore.remove(context, "is_crash_collect");
                new CrashReportTask().execute();
            }
        } else if ("dvr".equals(processType)) {
            // The action is the interface class name, and setPackage limits the match to this app.
            startService(new Intent(IDvrService.class.getName()).setPackage(getPackageName()));
        } else if ("adas".equals(processType)) {
            startService(new Intent(IAdasService.class.getName()).setPackage(getPackageName()));
        }
    }

    public final void writeCrashReport(Throwable e) {
        StringBuffer sb = new StringBuffer();
        String user = null;
        Integer source = null;
        // user and source are declared outside the try because the file name uses them; a failed
        // metadata cast ends this block early, but the stack trace and file are still written.
        try {
            user = (String) FileUtils.getMetaData(context, "USER");
            source = (Integer) FileUtils.getMetaData(context, "SOURCE");
            String hash = (String) FileUtils.getMetaData(context, "HASH");
            String date = (String) FileUtils.getMetaData(context, "DATE");
            sb.append("USER").append(": ").append(user).append("\n");
            sb.append("SOURCE").append(": ").append(source).append("\n");
            sb.append("HASH").append(": ").append(hash).append("\n");
            sb.append("DATE").append(": ").append(date).append("\n");

            sb.append("\n");
            sb.append("ProcessName").append(": ").append(processName).append("\n");
            sb.append("PackageName").append(": ").append(context.getPackageName()).append("\n");
            sb.append("VersionCode").append(": ").append(FileUtils.getAppVersionCode(context)).append("\n");
            sb.append("VersionName").append(": ").append(FileUtils.getVersionName(context)).append("\n");

            sb.append("\n");
            // Kept in its own try so an exception from the telephony calls drops only these two
            // lines, not the build information after them.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null) {
                    sb.append("SimSerialNumber").append(": ").append(tm.getSimSerialNumber()).append("\n");
                    sb.append("DeviceId").append(": ").append(tm.getDeviceId()).append("\n");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sb.append("\n");

            // Every declared field of Build.VERSION is dumped by reflection as name: value;
            // get(null) reads static fields, and each field has its own try so one failure drops
            // only that field.
            Field[] fields = Build.VERSION.class.getDeclaredFields();
            if (fields !=null && fields.length >0){
                for(Field field: fields) {
                    try {
                        field.setAccessible(true);
                        String name = field.getName();
                        Object object = field.get(null);
                        String value = null;
                        if (object != null) {
                            Class clz = object.getClass();
                            boolean isArray = clz.isArray();
                            // Arrays are printed element by element instead of as an identity
                            // string.
                            if (isArray) {
                                value = Arrays.toString((Object[])object);
                            } else {
                                value = object.toString();
                            }
                        }
                        sb.append(name).append(": ").append(value).append("\n");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            sb.append("\n");
            fields = Build.class.getDeclaredFields();
            if (fields !=null && fields.length >0){
                for(Field field: fields) {
                    try {
                        field.setAccessible(true);
                        String name = field.getName();
                        Object object = field.get(null);
                        String value = null;
                        if (object != null) {
                            Class clz = object.getClass();
                            boolean isArray = clz.isArray();
                            if (isArray) {
                                value = Arrays.toString((Object[])object);
                            } else {
                                value = object.toString();
                            }
                        }
                        sb.append(name).append(": ").append(value).append("\n");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            sb.append("\n");
        } catch (Exception ex) {
            Log.w("app",ex.getMessage());
        }

        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // After the main trace, each cause in the chain is printed in turn into the same
            // writer.
            Throwable cause = e.getCause();
            while(cause != null){
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            sb.append(writer.toString());
            e.printStackTrace(); //echo logcat
        } catch (Exception ex) {
            Log.w("app",ex.getMessage());
        }

        try {
            // The pattern gives a timestamp down to the millisecond, so two crashes in the same
            // second still get different names.
            String nameTemplate = "yyyyMMdd_HHmmss_SSS";
            SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
            dateFormat.applyPattern(nameTemplate);
            String format = dateFormat.format(new Date());
            // The name is user, source, an underscore, processType, a hyphen and the timestamp;
            // with user abc, source 7 and the dvr process it starts abc7_dvr-. A null value
            // appears as the text null.
            String fileName = user+source+"_"+processType+"-"+format+".txt";
            File crashDir = FileUtils.getCrashDir();
            File file = new File(crashDir,fileName);
            FileUtils.writeFileBytes(file,sb.toString().getBytes());
            // A set flag means reports from an earlier crash are still waiting for a main launch,
            // so indexing runs now; otherwise the flag is set and the next main launch indexes.
            boolean isReport = PrefStore.getBoolean(context, "is_crash_collect", false);
            if(isReport){
                indexCrashFiles();
            } else{
                PrefStore.putBoolean(context, "is_crash_collect", true);
            }
        } catch (Exception ex) {
            Log.w("app",ex.getMessage());
        }
    }

    public final boolean handleCrash(Throwable e) {
        // Returning false is the only way a crash reaches the earlier handler.
        if (e == null) {
            return false;
        }
        // Toast needs a thread with a Looper, so a new thread prepares one, shows the toast in the
        // main process only, and loops until the process is killed.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                if("main".equals(processType)) {
                    Toast.makeText(context, "Crash !!!", Toast.LENGTH_LONG).show();
                }
                Looper.loop();
            }
        }.start();
        // The report is written on the crashing thread itself, before the caller sleeps and kills
        // the process.
        writeCrashReport(e);
        return true;
    }

    public final void indexCrashFiles() {
        File crashDir = FileUtils.getCrashDir();
        // Only .txt reports are indexed; crash.json and old.json are excluded by this filter.
        File[] files = crashDir.listFiles(pathname -> pathname.getName().endsWith(".txt"));
        if(files != null && files.length > 0) {
            // Sorting by name orders files with the same prefix by timestamp, which decides which
            // duplicate survives below.
            Arrays.sort(files);
            File index = new File(crashDir, "crash.json");
            long length = index.length();
            // 256*1024*2 is 524288 bytes. Past that size, the last recorded name for each hash in
            // old.json is deleted and old.json is removed. In finally, crash.json is renamed to
            // old.json, so the index below starts afresh.
            if(length > 256*1024*2){
                File old = new File(crashDir, "old.json");
                try {
                    if(old.exists() && old.length() > 0){
                        byte[] bytes = FileUtils.readFileBytes(old);
                        if(bytes.length > 0) {
                            JSONObject jsonObject = new JSONObject(new String(bytes, "UTF-8"));
                            Iterator<String> keys = jsonObject.keys();
                            while(keys.hasNext()){
                                String key = keys.next();
                                JSONArray jsonArray = jsonObject.getJSONArray(key);
                                int realCount = 0;
                                if(jsonArray != null){
                                    realCount = jsonArray.length();
                                }
                                if(realCount > 0) {
                                    String last = jsonArray.getString(realCount-1);
                                    File lastFile = new File(crashDir, last);
                                    if (lastFile.exists()) {
                                        lastFile.delete();
                                    }
                                }
                            }
                        }
                        old.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        index.renameTo(old);
                    } catch (Exception ex) {
                    }
                }
            }
            Map<String,File> map = new HashMap<String,File>();
            JSONObject jsonObject = null;
            try {
                // A missing, empty or unparsable index all lead to a fresh JSONObject, so entries
                // from an unreadable index are not carried over.
                if(index.exists() && index.length() > 0) {
                    byte[] bytes = FileUtils.readFileBytes(index);
                    if (bytes.length > 0) {
                        jsonObject = new JSONObject(new String(bytes, "UTF-8"));
                    }
                }
                if(jsonObject == null ) {
                    jsonObject = new JSONObject();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                jsonObject = new JSONObject();
            }
            try {
                for (File file : files) {
                    String MD5 = FileUtils.md5OfFile(file);
                    String fileName = file.getName();
                    // The inner loop counts names before a match, and count equal to realCount
                    // means the name is absent. Example: with [a.txt, b.txt], name c.txt gives
                    // count 2 equal to 2 and is appended, while a.txt breaks at 0 and nothing
                    // changes.
                    if(jsonObject.has(MD5)){
                        JSONArray jsonArray = jsonObject.getJSONArray(MD5);
                        int realCount = jsonArray.length();
                        int count = 0;
                        for(int i=0; i < realCount; i++){
                            String name = jsonArray.getString(i);
                            if(!name.equals(fileName)){
                                count++;
                            } else {
                                break;
                            }
                        }
                        if(realCount == count){
                            jsonArray.put(fileName);
                        }
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(fileName);
                        jsonObject.put(MD5, jsonArray);
                    }
                    // map holds the latest file seen for each hash, and a later file with the same
                    // hash deletes the earlier one. Reports contain no timestamp, so identical
                    // crashes hash alike: all their names stay in the index, but only the last in
                    // sorted order stays on disk.
                    File lastFile = map.get(MD5);
                    if(lastFile != null && lastFile.exists()){
                        lastFile.delete();
                    }
                    map.put(MD5,file);
                }
                // The whole index is rewritten at once; an exception in the loop skips this write.
                FileUtils.writeFileBytes(index, jsonObject.toString().getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            map.clear();
        }
    }

    /**
     * Runs indexCrashFiles on a background thread, keeping the file hashing and JSON work off the
     * main thread during onCreate.
     */
    public class CrashReportTask extends AsyncTask<Void,Void,Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            indexCrashFiles();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
