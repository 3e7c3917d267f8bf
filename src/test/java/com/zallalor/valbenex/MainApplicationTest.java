package com.zallalor.valbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.device.util.FileUtils;
import app.dvr.util.PrefStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    // A crash writes its report under MyDvr/crash and flags it; the next start of the main process
    // indexes the reports in crash.json by the MD5 of their contents.
    @Test
    public void crashWritesItsReportAndTheNextStartIndexesIt() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.handleCrash(new IllegalStateException("boom")));
        File[] reports = FileUtils.getCrashDir().listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().startsWith("valbenex1_main-"));
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(PrefStore.getBoolean(app, "is_crash_collect", false));

        app.onCreate();
        File index = new File(FileUtils.getCrashDir(), "crash.json");
        for (int i = 0; i < 100 && !index.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals(reports[0].getName(), json.getJSONArray(FileUtils.md5OfFile(reports[0])).getString(0));
        assertTrue(!PrefStore.getBoolean(app, "is_crash_collect", false));
    }
}
