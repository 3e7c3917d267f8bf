package com.zallalor.dvr.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zallalor.valbenex.Host;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    // With no DVR plugged in the main process stays unconnected; a card that is mounted later is
    // connected to through the hot-plug broadcast, before the 5 s retry comes round.
    @Test
    public void connectsToADeviceMountedLater() throws Exception {
        host = new Host().bindRemoteServices().startRequestedServices();
        host.idle(10);
        assertFalse(ProxyService.getDelegate().isEnabled());

        File volume = tmp.newFolder("tf");
        host.mount(volume);
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + volume.getPath())));
        assertTrue(host.await(() -> ProxyService.getDelegate().isEnabled()
                && ProxyService.getDelegate().getStatus() != null && ProxyService.getDelegate().getStatus().isTfExist(), 30));
    }
}
