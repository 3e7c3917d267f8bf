package com.autonavi.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.library.net.tcp.CachedMessageIndex;
import com.autonavi.library.net.tcp.DefaultMessageFactory;
import com.autonavi.library.net.tcp.ResponseCallback;
import com.autonavi.library.net.tcp.SocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetLibraryTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** A traffic reply frame: 8e, header, length, serial, result 0, text, check, 8e. */
    private static byte[] trafficFrame(int serial, String text) {
        CachedMessageIndex.put(String.format("%04x", serial), DefaultMessageFactory.TRAFFIC_ID);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(20 + body.length);
        frame.put((byte) 0x8e).position(12);
        frame.putShort((short) (4 + body.length)).putShort((short) serial).put((byte) 0x30).put((byte) 0);
        frame.put(body).put((byte) 0).put((byte) 0x8e);
        return frame.array();
    }

    // The long connection reads a frame split across reads and frames joined in one read, each
    // whole, and the thread that request hands back closes its socket when stopped.
    @Test
    public void longConnectionReadsWholeFramesAndStops() throws Exception {
        List<Object> texts = new CopyOnWriteArrayList<>();
        ResponseCallback callback = result -> {
            if (result != null) texts.add(result.getData());
        };
        SocketFactory.addCallback(callback);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketFactory.GetMessageSocketThread thread = (SocketFactory.GetMessageSocketThread)
                    SocketFactory.request(true, new byte[] {1}, "127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            OutputStream out = peer.getOutputStream();
            byte[] first = trafficFrame(1, "jam 500 m ahead");
            out.write(first, 0, 10);
            out.flush();
            Thread.sleep(300);
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(first, 10, first.length - 10);
            rest.write(trafficFrame(2, "slow all around"));
            rest.write(trafficFrame(3, "clear to the exit"));
            out.write(rest.toByteArray());
            out.flush();
            await(() -> texts.size() >= 3);
            assertEquals(Arrays.asList("jam 500 m ahead", "slow all around", "clear to the exit"), texts);

            thread.stopThread();
            peer.setSoTimeout(5000);
            InputStream in = peer.getInputStream();
            assertEquals(1, in.read());
            assertEquals(-1, in.read());
        } finally {
            SocketFactory.removeCallback(callback);
        }
    }

    // A request that cannot connect ends its thread, and stopping it afterwards is safe.
    @Test
    public void failedConnectEndsTheThread() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        SocketFactory.RequestSocketThread thread = (SocketFactory.RequestSocketThread)
                SocketFactory.request(false, new byte[] {1}, "127.0.0.1", port);
        thread.t.join(5000);
        assertFalse(thread.t.isAlive());
        thread.stopThread();
    }
}
