/*
 * Stand-in for the e-dog server (YunGouTCPClient's TCP_IP/TCP_PORT; a run points the client at it
 * with setAddressAndPort("127.0.0.1", port)). It speaks the library's frame protocol:
 * 8E | escaped(cmd, device id 8, serial 2, body length 2, body, XOR check) | 8E, with 8E -> 8D 02
 * and 8D -> 8D 01, and answers each request with one frame whose body starts with the request's
 * serial, command and result 00. Its answers come from its input, a UTF-8 properties file:
 *   data_version=2.0                  login (10) -> 81 with the camera-data version
 *   area=000001                       GPS upload (50) -> 85 with this 3-byte area code
 *   traffic=..., traffic_around=...   traffic (30, ahead / standing) -> 83 with the text
 *   weather=...                       weather (60) -> 86 with the text
 *   camera.N=lon,lat,type,angle,limit eye data (20) -> 82, one camera (20-byte record) a package
 * Other commands get the general reply 80 (41 gets 61). Replies go out one frame a write, 30 ms
 * apart; with splitReplies set, each frame goes out in two writes 30 ms apart, as a slow link
 * splits it. Every request is kept for inspection.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class EDogServer {
    /** A request as received: command and body. */
    public static class Request {
        public final int cmd;
        public final byte[] body;

        Request(int cmd, byte[] body) {
            this.cmd = cmd;
            this.body = body;
        }
    }

    private final Properties input = new Properties();
    private final List<byte[]> cameras = new ArrayList<byte[]>();
    private final ServerSocket server;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    public volatile boolean splitReplies;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private int serial;

    public EDogServer(File inputFile, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(inputFile.toPath()), StandardCharsets.UTF_8)) {
            input.load(reader);
        }
        for (int i = 1; input.getProperty("camera." + i) != null; i++) {
            String[] f = input.getProperty("camera." + i).split(",");
            cameras.add(ByteBuffer.allocate(20)
                    .putInt((int) Math.round(Double.parseDouble(f[0].trim()) * 3600000))
                    .putInt((int) Math.round(Double.parseDouble(f[1].trim()) * 3600000))
                    .put((byte) Integer.parseInt(f[2].trim())).put((byte) 1)
                    .putShort((short) Integer.parseInt(f[3].trim()))
                    .put((byte) Integer.parseInt(f[4].trim())).array());
        }
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "EDogServer");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The requests received so far with this command. */
    public List<Request> requests(int cmd) {
        List<Request> list = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.cmd == cmd) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
        }
    }

    private void acceptLoop() {
        try {
            while (!server.isClosed()) {
                Socket socket = server.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "EDogServer client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            boolean escape = false;
            int b;
            while ((b = in.read()) != -1) {
                if (b == 0x8E) {
                    if (frame.size() > 0) {
                        answer(frame.toByteArray(), out);
                        frame.reset();
                    }
                    escape = false;
                } else if (escape) {
                    frame.write(b == 0x02 ? 0x8E : 0x8D);
                    escape = false;
                } else if (b == 0x8D) {
                    escape = true;
                } else {
                    frame.write(b);
                }
            }
        } catch (IOException | InterruptedException e) {
            // connection closed
        }
    }

    private void answer(byte[] f, OutputStream out) throws IOException, InterruptedException {
        if (f.length < 14) {
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(f);
        int cmd = in.get() & 0xFF;
        byte[] device = new byte[8];
        in.get(device);
        short reqSerial = in.getShort();
        int length = Math.min(in.getShort() & 0xFFFF, in.remaining() - 1);
        byte[] body = new byte[length];
        in.get(body);
        requests.add(new Request(cmd, body));

        int replyCmd = 0x80;
        byte[] payload = new byte[0];
        switch (cmd) {
            case 0x10:
                replyCmd = 0x81;
                payload = ByteBuffer.allocate(2).putShort((short) Math.round(
                        Double.parseDouble(input.getProperty("data_version", "1.0")) * 10)).array();
                break;
            case 0x50:
                replyCmd = 0x85;
                payload = hex(input.getProperty("area", "000001"));
                break;
            case 0x30: {
                replyCmd = 0x83;
                boolean around = body.length > 1 && body[1] == 1;
                String text = around ? input.getProperty("traffic_around", input.getProperty("traffic", ""))
                        : input.getProperty("traffic", "");
                payload = text.getBytes(StandardCharsets.UTF_8);
                break;
            }
            case 0x60:
                replyCmd = 0x86;
                payload = input.getProperty("weather", "").getBytes(StandardCharsets.UTF_8);
                break;
            case 0x20: {
                replyCmd = 0x82;
                int seq = body.length >= 4 ? ByteBuffer.wrap(body, 2, 2).getShort() & 0xFFFF : 0;
                ByteBuffer p = ByteBuffer.allocate(24);
                if (seq >= 1 && seq <= cameras.size()) {
                    p.putShort((short) seq).putShort((short) cameras.size()).put(cameras.get(seq - 1));
                } else {
                    p.putShort((short) 0).putShort((short) cameras.size());
                }
                payload = new byte[p.position()];
                System.arraycopy(p.array(), 0, payload, 0, payload.length);
                break;
            }
            case 0x41:
                replyCmd = 0x61;
                break;
            default:
                break;
        }
        ByteBuffer reply = ByteBuffer.allocate(13 + 4 + payload.length);
        reply.put((byte) replyCmd).put(device).putShort((short) serial++).putShort((short) (4 + payload.length));
        reply.putShort(reqSerial).put((byte) cmd).put((byte) 0).put(payload);
        byte[] plain = reply.array();
        byte check = 0;
        for (byte x : plain) {
            check ^= x;
        }
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(0x8E);
        for (int i = 0; i <= plain.length; i++) {
            int x = (i < plain.length ? plain[i] : check) & 0xFF;
            if (x == 0x8E) {
                wire.write(0x8D);
                wire.write(0x02);
            } else if (x == 0x8D) {
                wire.write(0x8D);
                wire.write(0x01);
            } else {
                wire.write(x);
            }
        }
        wire.write(0x8E);
        Thread.sleep(30);
        byte[] bytes = wire.toByteArray();
        int first = splitReplies ? bytes.length / 2 : bytes.length;
        synchronized (out) {
            out.write(bytes, 0, first);
            out.flush();
            if (first < bytes.length) {
                Thread.sleep(30);
                out.write(bytes, first, bytes.length - first);
                out.flush();
            }
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
