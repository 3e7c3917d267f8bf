package com.autonavi.dog.library.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hex helpers of the e-dog frame protocol: padding, byte/hex conversion, the check byte and the
 * 0x8e escape.
 */
public class Tools {

    /** Left-pads with '0' to the given length; a longer value is returned unchanged. */
    public static String buZero(String value, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    public static String buZeroByString(String value, int length) {
        return buZero(value, length);
    }

    /** Upper-case hex, two digits per byte. */
    public static String bytes2HexString(byte[] b) {
        return bytesToHexString(b).toUpperCase();
    }

    /** Lower-case hex, two digits per byte. */
    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b == null) {
            return "";
        }
        for (byte value : b) {
            sb.append(Character.forDigit((value >> 4) & 0xF, 16));
            sb.append(Character.forDigit(value & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] fromHexString(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** A decimal number as hex of the given width, e.g. ("6", 4) gives "0006". */
    public static String convertToHex(String decimal, int width) {
        return buZero(Long.toHexString(Long.parseLong(decimal)), width);
    }

    /** The check byte: XOR of all bytes. */
    public static byte checkData(byte[] data) {
        byte check = 0;
        for (byte b : data) {
            check ^= b;
        }
        return check;
    }

    public static int hexTOInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String escapeParse(String source) {
        return EncodeUtil.escapeParse(source);
    }

    /**
     * Adds the count bytes read to pending and returns each whole 8e ... 8e frame that they
     * complete, so that a frame split across reads, or several frames in one read, are parsed one
     * frame at a time. An unfinished frame stays in pending for the next read; bytes between
     * frames are skipped.
     */
    public static List<byte[]> takeFrames(ByteArrayOutputStream pending, byte[] buf, int count) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (pending.size() == 0 && buf[i] != (byte) 0x8e) {
                continue;
            }
            pending.write(buf[i]);
            if (buf[i] == (byte) 0x8e && pending.size() > 1) {
                frames.add(pending.toByteArray());
                pending.reset();
            }
        }
        return frames;
    }
}
