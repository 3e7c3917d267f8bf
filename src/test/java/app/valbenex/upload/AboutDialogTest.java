package app.valbenex.upload;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zallalor.valbenex.Host;
import com.zallalor.valbenex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    // The hidden taps on the app version open the system information in place of About.
    @Test
    public void tapsOnTheVersionOpenSystemInfo() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        View item = new View(host.main);
        item.setId(R.id.about_view);
        host.main.onClick(item);
        AboutDialog about = (AboutDialog) host.main.dialog;
        View version = about.findViewById(R.id.app_version_tv);
        for (int i = 0; i < 6; i++) version.performClick();
        assertTrue(host.main.dialog == about && about.isShowing());
        version.performClick();
        assertTrue(host.main.dialog instanceof SystemInfoDialog && host.main.dialog.isShowing());
    }
}
