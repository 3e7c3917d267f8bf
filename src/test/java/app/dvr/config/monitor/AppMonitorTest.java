package app.dvr.config.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorTest {
    // The upgrade check's server comes from the app's assets/build.json; here it points at this machine.
    @Test
    public void hostComesFromBuildJson() {
        AppMonitor monitor = AppMonitor.getInstance();
        monitor.load(RuntimeEnvironment.getApplication());
        assertTrue(monitor.getFlag(AppMonitor.Key.READY));
        assertEquals("http://127.0.0.1:8080", monitor.get(AppMonitor.Key.HOST));
    }
}
