/*
 * Turns unescaped frame bytes into typed response objects. Each decoder first calls hexString to
 * keep only the body hex, then reads fixed offsets: a 4-character response code, a 2-character
 * response id and a 2-character result. Some decoders also read a login version, a peccancy total
 * or a GPS area. Offsets count hex characters, so two characters make one byte.
 */
package com.autonavi.dog.library.net;

import android.util.Log;

import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.GpsUploadResponse;
import com.autonavi.dog.library.net.entity.LoginResponse;
import com.autonavi.dog.library.net.entity.QueryPeccancyResponse;

public class MessageDecoder {

    public static CommonResponse getCommonResponse(byte[] buf) {
        String code = hexString(buf);

        CommonResponse response = new CommonResponse();
        response.setResponseCode(code.substring(0, 4));
        response.setResponseID(code.substring(4, 6));

        String result = "01";

        // A body of only 6 characters has no result, which then defaults to 01.
        if (code.length() >= 8) {
            result = code.substring(6, 8);

        }

        response.setResponseResult(result);
        return response;
    }


    public static QueryPeccancyResponse getQueryPeccancyResponse(
            byte[] buf) {
        String code = hexString(buf);

        QueryPeccancyResponse response = new QueryPeccancyResponse();
        response.setResponseCode(code.substring(0, 4));
        response.setResponseID(code.substring(4, 6));
        response.setResponse(code.substring(6, 8));
        // The total is read only when the result is 00; otherwise it is reported as 0.
        if (response.getResponse().equals("00")) {
            response.setTotal(String.valueOf(Tools.hexTOInt(code.substring(
                    8, 12))));
        } else {
            response.setTotal(String.valueOf(0));
        }

        return response;
    }

    public static LoginResponse getLoginResponse(byte[] buf) {
        String code = hexString(buf);

        LoginResponse response = new LoginResponse();
        response.setResponseCode(code.substring(0, 4));
        response.setResponseID(code.substring(4, 6));
        response.setResponseResult(code.substring(6, 8));
        // The version bytes are divided by 10, so 000f gives 1.5. A body without them reports 1.0.
        if (code.length() >= 12) {
            response.setVersion(String.valueOf(Tools.hexTOInt(code.substring(
                    8, 12)) / 10.0));
        } else {
            response.setVersion("1.0");
        }
        Log.e("", response.getVersion());
        return response;
    }

    public static GpsUploadResponse getCommonGpsUploadResponse(byte[] buf) {
        String code = hexString(buf);
        // A body shorter than 14 characters yields null, which becomes the LOCATION_ID payload.
        if (code.length() < 14)
            return null;
        GpsUploadResponse response = new GpsUploadResponse();
        response.setResponseCode(code.substring(0, 4));
        response.setResponseID(code.substring(4, 6));

        response.setResponseResult(code.substring(6, 8));
        response.setResponseArea(code.substring(8, 14));
        return response;
    }

    // strips frame markers, the 13-byte header and the trailing check byte
    public static String hexString(byte[] buf) {
        String hex = Tools.bytesToHexString(buf);
        // Example: a 20-byte frame is 40 characters ending in 8e. Cutting at that marker leaves
        // 38, removing the first 8e leaves 36, dropping 26 leaves 10, and dropping the check byte
        // leaves 8.
        hex = hex.substring(0, hex.lastIndexOf("8e"));
        hex = hex.replaceFirst("8e", "");
        hex = hex.substring(26, hex.length());
        hex = hex.substring(0, hex.length() - 2);
        return hex;
    }
}
