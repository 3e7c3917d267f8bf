package app.valbenex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import app.dvr.util.AppHelper;

import com.zallalor.dvr.service.ProxyService;
import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    // Opened from the menu, the settings dialog sets the loop-recording time on the device and
    // the lane-departure warning on the ADAS service.
    @Test
    public void settingsReachTheDeviceAndTheAdasService() throws Exception {
        AppHelper.writeLicense("imei", "0123456789abcdef"); // an ADAS id registered earlier
        host = Host.start(tmp.newFolder("tf"));
        View item = new View(host.main);
        item.setId(R.id.settings_view);
        host.main.onClick(item);
        SettingsDialog dialog = (SettingsDialog) host.main.dialog;

        dialog.mainPanel.findViewById(R.id.time_2_min_rb).performClick();
        assertTrue(host.await(() -> ProxyService.getDelegate().getSettings().getRecordTime() == 2));

        ToggleButton ldw = (ToggleButton) dialog.adasPanel.findViewById(R.id.settings_adas_report_ldw_tb);
        int before = ProxyService.getCore().getAdasConfig().getLdwEnable();
        ldw.performClick();
        assertEquals(1 - before, ProxyService.getCore().getAdasConfig().getLdwEnable());
    }
}
