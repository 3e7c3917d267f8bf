/*
 * Stand-in for the native camera database libEeyeUtil.so behind EeyeUtil's natives (a Robolectric
 * shadow, registered in src/test/resources/robolectric.properties). It keeps the cameras in memory
 * and in one file per area, eeye_<area>.dat, in the data folder initEeyeData names. A camera
 * record is 20 bytes, big-endian: longitude int32 and latitude int32 in 1/3600000 degree, type u8,
 * flag u8 (1 add, 0 delete), direction angle int16 (degrees from north), speed limit u8, 7 bytes
 * zero. updateEeyeData reports a package through EeyeUtil.callbackEeyeUpdate as the library does,
 * exeCacheEeye applies it; getEeye reports the cameras around a point through
 * EeyeUtil.callbackEeyeData and returns the nearest one ahead that faces the heading
 * (distance in metres, 1 when closer than 10 m).
 */
package com.autonavi.dog.libeeyeutil;

import com.autonavi.dog.library.utils.EeyeUtil;
import com.autonavi.dog.library.utils.GISUtils;

import com.autonavi.dog.library.entity.EeyeBean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(EeyeUtil.class)
public class ShadowEeyeUtil {
    static final int RECORD = 20;
    /** Cameras farther than this (metres) are not looked at. */
    static final double RANGE = 1000;
    /** A camera is ahead when its bearing is within this angle of the heading. */
    static final double AHEAD = 90;
    /** The camera's direction must be within this angle of the heading. */
    static final double FACING = 90;

    static final Map<Integer, List<int[]>> areas = new HashMap<Integer, List<int[]>>();
    static final List<int[]> pending = new ArrayList<int[]>();
    static int pendingArea;
    static String folder;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static synchronized int initEeyeData(String path) {
        folder = path;
        areas.clear();
        pending.clear();
        File[] files = new File(path).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.startsWith("eeye_") && name.endsWith(".dat")) {
                    try {
                        List<int[]> list = parse(Files.readAllBytes(f.toPath()), (int) f.length());
                        areas.put(Integer.parseInt(name.substring(5, name.length() - 4)), list);
                        count += list.size();
                    } catch (IOException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return count;
    }

    /** lon, lat, type, flag, angle, limit */
    static List<int[]> parse(byte[] data, int size) {
        List<int[]> list = new ArrayList<int[]>();
        ByteBuffer b = ByteBuffer.wrap(data, 0, Math.min(size, data.length));
        while (b.remaining() >= RECORD) {
            int lon = b.getInt();
            int lat = b.getInt();
            int type = b.get() & 0xFF;
            int flag = b.get() & 0xFF;
            int angle = b.getShort();
            int limit = b.get() & 0xFF;
            b.position(b.position() + 7);
            if (lon != 0) {
                list.add(new int[]{lon, lat, type, flag, angle, limit});
            }
        }
        return list;
    }

    @Implementation
    protected static synchronized int updateEeyeData(int area, int version, String path, byte[] data, int size) {
        folder = path;
        List<int[]> list = parse(data, size);
        int n = list.size();
        int[] lon = new int[n];
        int[] lat = new int[n];
        byte[] types = new byte[n];
        short[] angles = new short[n];
        byte[] info = new byte[n];
        byte[] flag = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] r = list.get(i);
            lon[i] = r[0];
            lat[i] = r[1];
            types[i] = (byte) r[2];
            flag[i] = (byte) r[3];
            angles[i] = (short) r[4];
            info[i] = (byte) r[5];
        }
        pending.clear();
        pending.addAll(list);
        pendingArea = area;
        EeyeUtil.callbackEeyeUpdate(lon, lat, types, angles, info, flag);
        return n;
    }

    @Implementation
    protected static synchronized int exeCacheEeye() {
        List<int[]> list = areas.get(pendingArea);
        if (list == null) {
            list = new ArrayList<int[]>();
            areas.put(pendingArea, list);
        }
        for (int[] r : pending) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i)[0] == r[0] && list.get(i)[1] == r[1] && list.get(i)[2] == r[2]) {
                    list.remove(i);
                }
            }
            if (r[3] == 1) {
                list.add(r);
            }
        }
        pending.clear();
        if (folder != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int[] r : list) {
                out.write(ByteBuffer.allocate(RECORD).putInt(r[0]).putInt(r[1]).put((byte) r[2]).put((byte) 1)
                        .putShort((short) r[4]).put((byte) r[5]).array(), 0, RECORD);
            }
            new File(folder).mkdirs();
            try (FileOutputStream f = new FileOutputStream(new File(folder, "eeye_" + pendingArea + ".dat"))) {
                f.write(out.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list.size();
    }

    private static double diff(double a, double b) {
        double d = Math.abs(a - b) % 360;
        return d > 180 ? 360 - d : d;
    }

    @Implementation
    protected static synchronized EeyeBean getEeye(byte speed, double lon, double lat, int direAngle) {
        List<int[]> near = new ArrayList<int[]>();
        EeyeBean best = null;
        for (List<int[]> list : areas.values()) {
            for (int[] r : list) {
                double cLon = r[0] / 3600000.0;
                double cLat = r[1] / 3600000.0;
                double d = GISUtils.getDistance(lat, lon, cLat, cLon);
                if (d > RANGE) {
                    continue;
                }
                near.add(r);
                double bearing = GISUtils.calcAngle(lon, lat, cLon, cLat);
                if (diff(bearing, direAngle) > AHEAD / 2 || diff(r[4], direAngle) > FACING / 2) {
                    continue;
                }
                if (best == null || d < best.distance) {
                    best = new EeyeBean();
                    best.lon = cLon;
                    best.lat = cLat;
                    best.type = (short) r[2];
                    best.angle = (short) r[4];
                    best.info = (short) r[5];
                    best.distance = (short) (d < 10 ? 1 : Math.max(3, Math.round(d)));
                }
            }
        }
        int n = near.size();
        int[] lons = new int[n];
        int[] lats = new int[n];
        byte[] types = new byte[n];
        short[] angles = new short[n];
        byte[] info = new byte[n];
        for (int i = 0; i < n; i++) {
            lons[i] = near.get(i)[0];
            lats[i] = near.get(i)[1];
            types[i] = (byte) near.get(i)[2];
            angles[i] = (short) near.get(i)[4];
            info[i] = (byte) near.get(i)[5];
        }
        EeyeUtil.callbackEeyeData(lon, lat, lons, lats, types, angles, info);
        return best;
    }

    @Implementation
    protected static synchronized int destroy() {
        areas.clear();
        pending.clear();
        return 0;
    }
}
