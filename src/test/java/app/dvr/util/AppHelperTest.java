package app.dvr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import app.device.global.core.ProcessUtils;
import app.device.util.FileUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    // Licence files are stored enciphered in both places and read back, external copy first,
    // then the private one.
    @Test
    public void licenceFileIsStoredOpaqueAndReadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.setApplication(app);
        AppHelper.writeLicense("cipher", "licence-text");
        File external = new File(AppHelper.getLicenseDir(), "cipher");
        assertFalse(Arrays.equals("licence-text".getBytes(), FileUtils.readFileBytes(external)));
        assertArrayEquals(FileUtils.readFileBytes(external),
                FileUtils.readFileBytes(new File(app.getDir("lisence", 0), "cipher")));
        assertEquals("licence-text", AppHelper.getCipherFileName());
        external.delete();
        assertEquals("licence-text", AppHelper.readLicense("cipher"));
    }

    // A kill request is honoured only for a pid of this app's own process.
    @Test
    public void killProcessIsRefusedForAForeignPid() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.setApplication(app);
        assertNull(AppHelper.handleCommand(app, "kill_process", Process.myPid() + 4242));
        Bundle name = AppHelper.handleCommand(app, "get_pname", 0);
        assertEquals(app.getPackageName(), name.getString("get_pname"));
    }
}
