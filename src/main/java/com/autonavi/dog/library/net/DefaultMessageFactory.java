/*
 * Decodes one raw frame from the server into a ResponseBase whose command key tells CallbackCache
 * which pending callback receives it. readMessage turns the bytes into hex, cuts everything after
 * the closing frame marker, undoes the escaping with EncodeUtil.escapeParse, then branches on the
 * opening 8e marker and the byte after it. Each branch sets the key and a payload, either a
 * MessageDecoder result or a UTF-8 string pulled from the body by the private parse helpers. A
 * frame matching no branch comes back as a bare ResponseBase with no key set.
 */
package com.autonavi.dog.library.net;

import android.text.TextUtils;
import android.util.Log;

import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.Logger;

import java.io.UnsupportedEncodingException;

public class DefaultMessageFactory implements IMessageFactory {
    public static String LOGIN_ID = "10"; // 登录
    public static String HEARTBEAT = "02"; // 心跳
    public static String TRAFFIC_ID = "30";  // 实时交通
    public static String WEATHER_ID = "60"; // 实时天气
    public static String REIGSTER_DEVICE_ID = "90"; // 设备注册

    public static String LOCATION_ID = "50";
    public static String LOCATION_BATCH_ID = "51"; // 位置批量
    public static String FILE_UPLOAD_ID = "41"; // 文件上传

    public static String REGISTER_PECCANCY_ID = "70";
    public static String GET_PECCANCY_COUNT_ID = "71";


    public static String DOWN_DATA = "20"; // 下载数据

    public static String SCYN_IMSI = "44";

    public static String UPLOAD_ALARM = "43"; // 上报告警
    public static String VIOLATION_VERSION = "72";
    /**
     * EYE_DOWN_ID and DOWN_DATA share the value 20, so a callback registered under either key
     * receives the 8e82 download response.
     */
    public static String EYE_DOWN_ID = "20";

    public static String EYE_UPLOAD_ID = "40";
    /**
     * CallbackCache keeps callbacks for this key registered after dispatch.
     */
    public static String NOTICE_ID = "0F"; // 消息中心
    public static String DOWN_DATA_VIOLATION = "73";

    public ResponseBase readMessage(byte[] buf) {
        if (buf == null || buf.length == 0) {
            Log.e("zeng----------->", "received data null");
            return null;
        }
        String hex = Tools.bytes2HexString(buf);
        // lastIndexOf finds the closing frame marker, and anything after it is dropped. With no 8e
        // at all, len is -1 and the substring keeps one character, which then fails the length
        // check below.
        int len = hex.toLowerCase().lastIndexOf("8e");
        hex = hex.substring(0, len + 2);
        Logger.writeFileToSDFormat("READ=" + hex + "\n", "cmd.txt");
        // Fewer than 16 hex characters, that is 8 bytes, is rejected before unescaping.
        if (hex.length() < 16) {
            Log.e("zeng----------->", "received data error");
            return null;
        }
        // Unescaping must come before the branch tests and the offset reads, because an escaped 8e
        // or 8d inside the frame would shift every later field. buf is rebuilt from the unescaped
        // hex so that byte offsets and hex offsets agree.
        hex = EncodeUtil.escapeParse(hex);
        buf = Tools.fromHexString(hex);

        Log.e("REC", hex);
        ResponseBase resBase = new ResponseBase();
        if (hex.startsWith("8e0f") || hex.startsWith("8E0F")) {
            resBase = getNotice(hex, buf);
        } else if (hex.startsWith("8e93") || hex.startsWith("8E93")) {

            resBase.setCmdKey(DOWN_DATA_VIOLATION);
            resBase.setData(Tools.fromHexString(hex));

        } else if (hex.startsWith("8e82") || hex.startsWith("8E82")) {


            resBase.setCmdKey(DOWN_DATA);
            resBase.setData(Tools.fromHexString(hex));

        } else if (hex.startsWith("8e92") || hex.startsWith("8E92")) {


            resBase.setCmdKey(VIOLATION_VERSION);


            // The version is the two bytes just before the check byte and the closing marker,
            // divided by 10, so a raw value of 15 gives 1.5.
            double version = Tools.hexTOInt(hex.substring(hex.length() - 8, hex.length() - 4));
            resBase.setData(version / 10);

        } else if (hex.startsWith("8e61") || hex.startsWith("8E61")) {
            resBase.setCmdKey(FILE_UPLOAD_ID);
            byte[] rc = Tools.fromHexString(hex);
            resBase.setData(MessageDecoder.getCommonResponse(rc));
        } else if (hex.startsWith("8e83") || hex.startsWith("8E83")) {
            resBase = praseTraffic(hex, resBase);

        } else if (hex.startsWith("8e86") || hex.startsWith("8E86")) {
            resBase = praseWeather(hex, resBase);

        } else if (hex.startsWith("8e85") || hex.startsWith("8E85")) {
            resBase.setCmdKey(LOCATION_ID);
            byte[] rc = Tools.fromHexString(hex);
            resBase.setData(MessageDecoder.getCommonGpsUploadResponse(rc));
        } else if (hex.startsWith("8e81") || hex.startsWith("8E81")) {
            resBase.setCmdKey(LOGIN_ID);
            byte[] rc = Tools.fromHexString(hex);
            resBase.setData(MessageDecoder.getLoginResponse(rc));
        } else if (hex.startsWith("8e80") || hex.startsWith("8E80")) {
            // 8e80 is a generic reply. Its key comes from the response id it carries, not from a
            // constant.
            resBase = createCommonResponse(buf, resBase);
        }
        return resBase;
    }

    private ResponseBase praseTraffic(String hex, ResponseBase resBase) {
        byte[] rc = Tools.fromHexString(hex);

        resBase.setCmdKey(TRAFFIC_ID);

        // rc[17] is treated as the status byte and the body starts at rc[18], so the frame must be
        // longer than 18 bytes. A non-zero status leaves the payload unset.
        if (rc.length > 18) {
            int header = 17;
            byte responsed = rc[header];

            if (responsed == 0) {
                // The length field is bytes 12 and 13 of the unescaped frame, which are hex
                // characters 24 to 27.
                String lengthHex = hex.substring(24, 28);
                int l = Integer.parseInt(lengthHex, 16);
                // Example: with 30 bytes in rc, l = 16 copies 12 body bytes, rc[18] to rc[29]. l =
                // 20 would need 16 bytes and is rejected, as is any l below 4.
                if (!isBodyInRange(l, rc.length, header)) {
                    return resBase;
                }

                byte[] data = new byte[l - 4];//减少数据头4位
                for (int i = 0; i < data.length; i++) {
                    data[i] = rc[header + 1 + i];
                }
                String re = null;
                try {
                    re = new String(data, "utf-8");
                    Logger.writeFileToSDFormat("RECEIVE=" + re + "\n", "traffic.txt");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.e("DogSDK", "实时交通：" + re);
                resBase.setData(re);
            }
        }

        return resBase;
    }

    private ResponseBase praseWeather(String hex, ResponseBase resBase) {
        byte[] rc = Tools.fromHexString(hex);
        resBase.setCmdKey(WEATHER_ID);
        if (rc.length > 18) {
            int header = 17;
            byte responsed = rc[header];
            if (responsed == 0) {
                // body length: bytes 12 (high) and 13 (low), unsigned
                int high = (rc[12] & 0xFF) << 8;
                int low = rc[13] & 0xFF;

                // The short cast turns a length of 0x8000 or more negative, so isBodyInRange
                // rejects it. The traffic parser reads the same bytes with parseInt and has no
                // such sign step.
                int l = (short) (high | low);
                if (!isBodyInRange(l, rc.length, header)) {
                    return resBase;
                }

                byte[] data = new byte[l - 4];//减少数据头4位
                for (int i = 0; i < data.length; i++) {
                    data[i] = rc[header + 1 + i];
                }
                String re = null;
                try {
                    re = new String(data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // On status 0 the weather payload is always a string, empty when the body decodes
                // to nothing.
                if (!TextUtils.isEmpty(re)) {
                    resBase.setData(re);
                } else {
                    resBase.setData("");
                }

            }
        }
        return resBase;
    }

    /**
     * Notices use the same length field, but the text starts at byte 15 (hex character 30) and
     * spans l - 1 bytes. A length of 5 takes the four bytes at hex characters 30 to 37.
     */
    private ResponseBase getNotice(String hex, byte[] buf) {
        ResponseBase resBase = new ResponseBase();
        resBase.setCmdKey(NOTICE_ID);
        Tools.escapeParse(Tools.bytes2HexString(buf));

        if (buf.length > 18) {
            String lengthHex = hex.substring(24, 28);
            int l = Integer.parseInt(lengthHex, 16);
            // Bounds are checked on the hex string. If they fail, or the text is empty, the
            // response carries only the notice key.
            if (l < 1 || 30 + (l - 1) * 2 > hex.length()) {
                return resBase;
            }

            String text = hex.substring(30, 30 + (l - 1) * 2);
            byte[] data = Tools.fromHexString(text);

            String re = null;
            try {
                re = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(re)) {
                resBase.setData(re);
            }

        }
        return resBase;
    }


    /**
     * True when the declared length covers at least the 4 uncopied bytes and the remaining length
     * - 4 body bytes fit after the status byte at index header.
     */
    private static boolean isBodyInRange(int length, int bufferLength, int header) {
        return length >= 4 && length - 4 <= bufferLength - header - 1;
    }

    /**
     * Only the first 20 bytes are decoded. A shorter frame returns the response with no key or
     * data.
     */
    private ResponseBase createCommonResponse(byte[] buf, ResponseBase base) {
        byte[] b = new byte[20];
        if (buf.length < b.length) {
            return base;
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = buf[i];
        }
        // For a 20-byte frame ending in the closing marker, MessageDecoder.hexString leaves 8 hex
        // characters: code, id and result.
        CommonResponse cr = MessageDecoder.getCommonResponse(b);
        base.setData(cr);
        base.setCmdKey(cr.getResponseID());
        return base;
    }

    /**
     * Maps a two-digit result code to a Chinese user message. Any unlisted code gets the
     * unknown-error text.
     */
    private String codeToMessage(String code) {
        String tip = "";

        if ("00".equals(code)) {
            tip = "成功";
        } else if ("01".equals(code)) {
            tip = "终端未加载";
        } else if ("02".equals(code)) {
            tip = "终端未激活";
        } else if ("03".equals(code)) {
            tip = "调用平台接口返回code=1000";
        } else if ("04".equals(code)) {
            tip = "平台服务器忙，未返回";
        } else if ("05".equals(code)) {
            tip = "电子狗增量更新总版本与数据不符合";
        } else if ("06".equals(code)) {
            tip = "鉴权不通过，无法使用该接口";
        } else {
            tip = "未知错误";
        }
        return tip;
    }

}
