package com.zallalor.dvr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaCodec;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.Surface;

import com.zallalor.binddvr.IDvrService;
import com.zallalor.binddvr.IDvrServiceCallback;
import com.zallalor.coredvr.AbstractDvr;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.libidvr.ShadowAbstractDvr;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class DvrServiceTest {
    // IDvrServiceCallback's wire codes (FIRST_CALL_TRANSACTION + n).
    static final int STATUS_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int FORMAT_PREPARED = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int FORMAT_COMPLETION = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int ACK = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int UPGRADE_READY = IBinder.FIRST_CALL_TRANSACTION + 37;
    static final int UPGRADE_EXECUTE = IBinder.FIRST_CALL_TRANSACTION + 39;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    ServiceController<DvrService> controller;
    IDvrService service;
    Client client = new Client();
    File marker;
    File recording;

    /** A client's callback binder: records what the service sends, as transactions. */
    static final class Client extends Binder {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        volatile DvrStatus status;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.zallalor.binddvr.IDvrServiceCallback");
            if (code == STATUS_CHANGED && data.readInt() != 0) status = DvrStatus.CREATOR.createFromParcel(data);
            codes.add(code);
            return true;
        }

        void await(int code) throws InterruptedException {
            for (int i = 0; i < 100 && !codes.contains(code); i++) Thread.sleep(50);
            assertTrue("callback " + code + " in " + codes, codes.contains(code));
        }
    }

    static Intent bindIntent(String pkg) {
        return new Intent(IDvrService.class.getName()).setPackage(pkg).putExtra("service_package_name", pkg);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** Mounts a volume holding akfile and a recording, binds as a client does and registers. */
    int open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        Intent intent = bindIntent(app.getPackageName());
        controller = Robolectric.buildService(DvrService.class, intent).create();
        // Through the Proxy, as a client in another process (the main one) reaches :dvr.
        service = new IDvrService.Stub.Proxy(controller.get().onBind(intent));
        return service.registerCallback(0, new IDvrServiceCallback.Stub.Proxy(client));
    }

    // The path of a DVR job: a volume holding akfile is mounted, a client binds and registers,
    // the device's status reaches it, and a format command comes back as its events.
    @Test
    public void clientGetsSessionStatusAndFormatEvents() throws Exception {
        int index = open();

        assertEquals(marker.getAbsolutePath().hashCode(), index);
        assertTrue(service.isActive(index));
        assertEquals("idvr-2.1", service.getPath(index));
        client.await(STATUS_CHANGED);
        assertTrue(client.status.isTfExist());
        assertTrue(client.status.isRecording());

        service.writeData(index, 8, 0, null);
        client.await(FORMAT_PREPARED);
        client.await(FORMAT_COMPLETION);
        assertFalse(recording.exists());
        assertTrue(marker.exists());
    }

    // A firmware upgrade sent as a bundle reaches the device and comes back as its events.
    @Test
    public void upgradeBundleComesBackAsUpgradeEvents() throws Exception {
        int index = open();
        File firmware = tmp.newFile("fw.bin");
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(new byte[100 * 1024]);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", "upgrade");
        bundle.putString("binFilename", firmware.getAbsolutePath());
        service.applyBundle(index, bundle);
        client.await(UPGRADE_READY);
        client.await(UPGRADE_EXECUTE);
    }

    // Surfaces belong to the process that attached them; unregistering drops them and acks.
    @Test
    public void unregisterDetachesTheCallersSurfaces() throws Exception {
        int index = open();
        assertTrue(service.attachSurface(index, 7, new Surface(new SurfaceTexture(0))));
        assertEquals(1, service.getSurfaceCount(index));
        ShadowAbstractDvr device = Shadow.extract(DvrService.sessions.get(index).dvr);
        assertEquals(1, device.surfaces.size());

        service.unregisterCallback(index, new IDvrServiceCallback.Stub.Proxy(client));
        client.await(ACK);
        assertEquals(0, service.getSurfaceCount(index));
        assertEquals(0, device.surfaces.size());
    }

    // Once the device reports GPS on, the service follows the location and hands each fix
    // (latitude, longitude, km/h) to the device.
    @Test
    public void locationFixesGoToDeviceWithGpsOn() throws Exception {
        int index = open();
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service.writeData(index, 0x80000025, 1, null);
        for (int i = 0; i < 100 && (client.status == null || !client.status.isGpsEnable()); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setSpeed(10f);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAbstractDvr device = Shadow.extract(DvrService.sessions.get(index).dvr);
        assertEquals(31.2, device.latitude, 1e-9);
        assertEquals(121.5, device.longitude, 1e-9);
        assertEquals(36f, device.speed, 1e-3);
    }

    @Test
    public void bindingFromAnotherPackageGetsNoBinder() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(DvrService.class).create();
        assertNotNull(controller.get().onBind(bindIntent(app.getPackageName())));
        assertNull(controller.get().onBind(bindIntent("com.example.other")));
    }

    // Live decoding: a second surface with a larger id is registered too, and a frame past the
    // 2147th (86 s at 25 fps) still gets its timestamp, 40 ms a frame.
    @Test
    public void liveDecodingKeepsEachSurfaceAndTimestamp() {
        AbstractDvr dvr = (AbstractDvr) app.dvr.DvrImpl.create(null);
        dvr.registerSurface(5, new Surface(new SurfaceTexture(0)));
        dvr.registerSurface(9, new Surface(new SurfaceTexture(0)));
        assertEquals(2, dvr.surfaces.size());
        dvr.release();

        AbstractDvr.H264Decoder decoder = new AbstractDvr.H264Decoder(1280, 720, 25, 1, new Surface(new SurfaceTexture(0)));
        decoder.frameCount = 3000;
        decoder.decodeFrame(new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3}, 8);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        assertTrue(decoder.codec.dequeueOutputBuffer(info, 0) >= 0);
        assertEquals(3000 * 40000L, info.presentationTimeUs);
        decoder.release();
    }
}
