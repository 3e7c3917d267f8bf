package app.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverHelperTest {
    // A volume counts as a DVR only through a non-empty marker file; its name gives the week.
    @Test
    public void mountedVolumeWithMarkerIsReportedWithItsWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File volume = Files.createTempDirectory("usb").toFile();
        new File(volume, "akfile").createNewFile();
        File sub = new File(volume, "DVR");
        sub.mkdirs();
        File marker = new File(sub, "YZFILE");
        try (FileOutputStream out = new FileOutputStream(marker)) {
            out.write(1);
        }
        List<String> events = new ArrayList<>();
        ReceiverHelper helper = new ReceiverHelper(app, new ReceiverHelper.ReceiverCallback() {
            public void onUnmounted(String path) { events.add("unmounted " + path); }
            public void onFound(String path) { events.add("found " + path); }
            public void onMounted(String path) { events.add("mounted " + path); }
        });
        helper.start();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + volume.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file://" + volume.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        helper.stop();

        assertEquals(2, events.size());
        assertEquals("mounted " + marker.getAbsolutePath(), events.get(0));
        assertEquals("unmounted " + marker.getAbsolutePath(), events.get(1));
        JSONObject address = new JSONObject(DvrStorage.wrapFileEntry(marker.getAbsolutePath()));
        assertEquals(marker.getAbsolutePath(), address.getString("dvr"));
        assertEquals(1, address.getInt("week"));
        assertTrue(DvrStorage.wrapFileEntry("/mnt/x/other").equals("/mnt/x/other"));
    }
}
