package app.dvr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import app.dvr.AdasManager;
import app.dvr.api.listener.DvrEventListener;

import com.zallalor.binddvr.IDvrService;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.dvr.service.DvrService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class DvrClientTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    File marker;
    File recording;
    ServiceController<DvrService> controller;
    AdasManager client;
    /** Every DvrEventListener call the client makes: method name and arguments. */
    final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the stand-in device: a mounted volume holding the marker file and one recording
        File volume = tmp.newFolder("usb");
        marker = new File(volume, "akfile");
        try (FileOutputStream out = new FileOutputStream(marker)) {
            out.write("idvr-2.1\n".getBytes());
        }
        recording = new File(volume, "MOVI0001.avi");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1024]);
        }
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", volume, "USB", Process.myUserHandle(), "mounted").setIsRemovable(true).build());

        // the system's part of the binding: DvrService answers the client's intent
        Intent intent = new Intent(IDvrService.class.getName()).setPackage(app.getPackageName())
                .putExtra("service_package_name", app.getPackageName());
        controller = Robolectric.buildService(DvrService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DvrService.class), controller.get().onBind(intent));

        DvrEventListener listener = (DvrEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DvrEventListener.class}, (proxy, method, args) -> {
                    events.add(new Object[] {method.getName(), args});
                    return null;
                });
        client = DvrClient.create(app, app.getPackageName(), listener);
    }

    @After
    public void tearDown() {
        client.release();
        controller.destroy();
    }

    Object[] await(String event) throws InterruptedException {
        return await(event, args -> true);
    }

    /** Waits for the event whose arguments pass the test; earlier ones are left. */
    Object[] await(String event, Predicate<Object[]> test) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Object[] e : events) {
                if (e[0].equals(event) && test.test((Object[]) e[1])) {
                    events.remove(e);
                    return (Object[]) e[1];
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(event + " not received");
    }

    // The client opens the device through DvrService and its commands come back as the
    // device's events: status, media list, format.
    @Test
    public void commandsReachTheDeviceAndItsEventsComeBack() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.openFile(marker.getAbsolutePath()));
        assertEquals(client, await("release")[0]);
        assertEquals(marker.getAbsolutePath().hashCode(), client.getPosition());
        assertEquals("idvr-2.1", client.getFirmwareVersion());

        client.takeSnapshot();
        await("updateStatus", args -> !((DvrStatus) args[1]).isRecording());
        client.startRecord();
        await("updateStatus", args -> ((DvrStatus) args[1]).isRecording());

        client.setRotation(0);
        Object[] list = await("showMediaList");
        assertEquals("MOVI0001.avi", ((List<MediaItem>) list[2]).get(0).getName());

        client.formatStorage();
        await("close");
        await("flush");
        assertFalse(recording.exists());
    }

    // An open asked for before the service is bound is retried once the binding is there.
    @Test
    public void openBeforeBindingIsRetried() throws Exception {
        assertFalse(client.openFile(marker.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        await("release");
        assertTrue(client.isEnabled());
    }

    // When the service goes away the client reports the device closed, binds again a second
    // later and takes its device back.
    @Test
    public void reopensAfterTheServiceCameBack() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.openFile(marker.getAbsolutePath()));
        await("release");
        ((RemoteClient) client).connection.onServiceDisconnected(new ComponentName(app, DvrService.class));
        await("start2");
        assertFalse(client.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && !client.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(client.isEnabled());
    }
}
