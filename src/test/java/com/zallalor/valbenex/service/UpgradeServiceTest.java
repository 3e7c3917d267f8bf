package com.zallalor.valbenex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.device.util.FileUtils;
import app.dvr.base.widget.dialog.UpgradeDialog;
import app.dvr.config.monitor.AppMonitor;
import app.valbenex.upload.AboutDialog;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.MainActivity;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File site;
    private UpgradeServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppMonitor.getInstance().load(app);
        site = tmp.newFolder("site");
        new File(site, "valbenex").mkdirs();
        server = new UpgradeServer(site, URI.create((String) AppMonitor.getInstance().get(AppMonitor.Key.HOST)).getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        UpgradeService.state = UpgradeService.UpgradeState.INIT;
    }

    @Test
    public void checkReportsNewestWhenTheServerIsNotNewer() throws Exception {
        write("valbenex/source.json", "{\"source\":1}");
        checkFromAbout();
        waitFor(() -> app.getString(R.string.check_upgrade_newest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newVersionIsOfferedAndItsApkVerifiedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "new apk".getBytes(StandardCharsets.UTF_8);
        offer(apk, FileUtils.md5OfFile(write("v2.apk", apk)), "");
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        runNextService();
        Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zallalor.valbenex.fileprovider/apk/v2.apk", install.getData().toString());
        assertTrue(new File(FileUtils.getApkDir(), "v2.apk").isFile());
    }

    @Test
    public void patchIsAppliedToTheInstalledApk() throws Exception {
        File installed = tmp.newFile("installed.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(installed))) {
            for (String abi : Build.SUPPORTED_ABIS) {
                zip.putNextEntry(new ZipEntry(FileUtils.toAbiLibPath("bs", abi)));
                zip.write(1);
            }
        }
        // The host's part: the installed APK, which ships the patch library, is where the package code path points.
        ReflectionHelpers.setField(ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo"), "mAppDir", installed.getAbsolutePath());
        byte[] apk = "patched apk".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(Files.readAllBytes(installed.toPath()), apk, patch);
        String patchMd5 = FileUtils.md5OfFile(write("v2.patch", patch.toByteArray()));
        offer(apk, FileUtils.md5OfFile(write("v2.apk", apk)),
                ",\"patch\":[{\"source\":1,\"name\":\"v2.patch\",\"md5\":\"" + patchMd5 + "\",\"size\":" + patch.size() + "}]");
        new File(site, "v2.apk").delete();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view).performClick();
        runNextService();
        Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("content://com.zallalor.valbenex.fileprovider/apk/v2.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getApkDir(), "v2.apk").toPath()));
    }

    @Test
    public void wrongMd5FailsWithItsMessage() throws Exception {
        offer("new apk".getBytes(StandardCharsets.UTF_8), "0123", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        runNextService();
        waitFor(() -> app.getString(R.string.download_apk_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    private void offer(byte[] apk, String md5, String patch) throws Exception {
        write("valbenex/source.json", "{\"source\":2}");
        write("valbenex/version.json", "{\"versionCode\":2,\"versionName\":\"2.0\",\"packageName\":\"com.zallalor.valbenex\","
                + "\"baseUrl\":\"" + AppMonitor.getInstance().get(AppMonitor.Key.HOST) + "\",\"name\":\"v2.apk\",\"md5\":\"" + md5
                + "\",\"size\":" + apk.length + patch + ",\"doc\":[\"Faster start\"]}");
        checkFromAbout();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    private void checkFromAbout() {
        AboutDialog about = new AboutDialog(activity, 0.5F, 0F);
        about.show();
        about.findViewById(R.id.about_check_version_btn).performClick();
        runNextService();
    }

    private File write(String name, Object content) throws Exception {
        File file = new File(site, name);
        Files.write(file.toPath(), content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
        return file;
    }

    /** The system's part: start the service that the app asked for last (About's check, the dialog's download). */
    private void runNextService() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (UpgradeService.class.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
