/*
 * Builds outgoing frames as hex strings and undoes frame escaping on incoming ones.
 * makeEncodedMessage assembles head, body and check byte. escapeEncode then replaces every 8e and
 * 8d byte inside with a two-byte escape and wraps the result in 8e markers, so 8e appears only at
 * the frame edges; escapeParse reverses that. Building a head consumes a serial number and records
 * it against the command in CachedMessageIndex.
 */
package com.autonavi.dog.library.net;

import android.util.Log;

public class EncodeUtil {
    public static final String SEPARATOR = "#";
    public static final String ENCODING_TYPE = "gbk";

    public static String escapeEncode(String message) {
        message = message.toLowerCase();
        StringBuffer sb = new StringBuffer();
        // Walks two characters, one byte, at a time, so the input must have even length. Example:
        // 018e8d becomes 8e018d028d018e.
        for (int i = 0; i < message.length(); ) {
            String bit = message.substring(i, i + 2);
            if ("8e".equals(bit)) {
                sb.append("8d02");
            } else if ("8d".equals(bit)) {
                sb.append("8d01");
            } else {
                sb.append(bit);
            }
            i += 2;
        }
        return "8e" + sb + "8e";
    }

    public static String escapeDecode(String message) {
        // byte by byte, so an escape that straddles two bytes is left alone
        return escapeParse(message);
    }

    // undoes the escaping: 8d01 -> 8d, 8d02 -> 8e
    public static String escapeParse(String source) {
        String message = source.toLowerCase();
        StringBuffer sb = new StringBuffer();
        // A trailing odd character makes substring throw. The catch logs it and appends nothing,
        // and i += 2 then ends the loop.
        for (int i = 0; i < message.length(); ) {
            String bit = "";
            try
            {
                 bit = message.substring(i, i + 2);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("##-------->","length is "+message.length());
                Log.e("##-------->",source);
                bit = "";
            }

            if ("8d".equals(bit)) {
                if ("01".equals(message.substring(i + 2, i + 4))) {
                    sb.append("8d");
                    i = i + 4;
                } else if ("02".equals(message.substring(i + 2, i + 4))) {
                    sb.append("8e");
                    i = i + 4;
                } else {
                    // An 8d followed by anything other than 01 or 02 is kept as it is.
                    sb.append(bit);
                    i += 2;
                }
            } else {
                sb.append(bit);
                i += 2;
            }

        }
        return sb + "";
    }

    public static String makeEncodedMessage(String command, String body,
                                            String deviceId) {
        String head = makeMeesageHead(command, body, deviceId);
        // The check byte is computed over the unescaped head and body, before escaping, so a
        // receiver must unescape before verifying it.
        String message = head + body;
        message += makeVercode(message);
        return escapeEncode(message);
    }

    public static String makeMeesageHead(String command, String body,
                                         String deviceId) {
        String index = EncodeTools.getInstance().getSerialNumber();
        CachedMessageIndex.put(index, command);
        // The head is the command, the device id passed to Tools.buZero with 16, the 4-character
        // serial, then the body length in bytes as 4 hex characters.
        return command
                + Tools.buZero(deviceId, 16)
                + index
                + Tools.convertToHex(String.valueOf(Tools.fromHexString(body).length), 4);
    }

    public static String makeVercode(String message) {
        return Tools.bytesToHexString(new byte[]{Tools.checkData(Tools.fromHexString(message))});
    }

    public static String makeSingleSetting(String id, String deviceId, String body,
                                           int unit) {
        // A unit of -1 means body is already hex. Otherwise Tools.convertToHex formats it to width
        // unit.
        if (unit != -1)
            body = Tools.convertToHex(body, unit);
        String prefix = "01";

        // The setting body is 01, the id at width 8, the value length in bytes as 2 hex
        // characters, then the value. It is sent as command 8103.
        prefix += Tools.buZero(id, 8);
        prefix += Tools.convertToHex(String.valueOf(Tools.fromHexString(body).length), 2);
        body = prefix + body;
        return makeEncodedMessage("8103", body, deviceId);
    }

    public static String makeSingleSetting(int id, String deviceId, String body,
                                           int unit) {
        if (unit != -1)
            body = Tools.convertToHex(body, unit);
        String prefix = "01";

        // The int overload converts the id to hex first, so 32 becomes 20 before padding.
        prefix += Tools.buZero(Integer.toHexString(id), 8);
        prefix += Tools.convertToHex(String.valueOf(Tools.fromHexString(body).length), 2);
        body = prefix + body;
        return makeEncodedMessage("8103", body, deviceId);
    }
}
