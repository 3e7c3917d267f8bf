package com.autonavi.library.net.http;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class HttpDataService {
    public static String TAG = HttpDataService.class.getSimpleName();

    /**
     * 创建GET方式的请求
     *
     * @param url
     */
    public static HttpGet executeGet(String url) {
        Log.e(TAG, url);

        return new HttpGet(url);
    }

    /**
     * 创建POST方式的请求
     *
     * @param url
     */
    public static HttpPost executePost(String url) {
        Log.e(TAG, url);

        return new HttpPost(url);
    }

    /**
     * GET方式执行
     *
     * @param obj
     *            参数的实体
     * @param url
     *            地址
     * @return
     * @throws SocketTimeoutException
     * @throws ClientProtocolException
     * @throws SocketException
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static HttpData httpGet(Object obj, String url)
            throws SocketTimeoutException, ClientProtocolException,
            SocketException, IOException, IllegalArgumentException,
            IllegalAccessException {
        // Appends fields straight onto url with no "?", URL encoding each value as UTF-8, so url must already
        // end with "?" or "&". For fields a=1 and b=x the url gains "a=1&b=x".
        StringBuffer bodySB = new StringBuffer();
        bodySB.append(url);
        if (obj != null) {
            // Only fields declared on the object's own class are used, in reflection order, which
            // the JVM does not guarantee; private fields throw IllegalAccessException because
            // setAccessible is never called.
            Field[] fields = obj.getClass().getDeclaredFields();
            Field field;
            String key;
            for (int i = 0; i < fields.length; i++) {
                // 参数名
                field = fields[i];
                key = field.getName();

                if (i == 0) {
                    bodySB.append(key).append("=").append(URLEncoder.encode(String.valueOf(field.get(obj)), "UTF-8"));
                } else {
                    bodySB.append("&").append(key).append("=")
                            .append(URLEncoder.encode(String.valueOf(field.get(obj)), "UTF-8"));
                }
            }
        }
        return httpGet(bodySB.toString());
    }

    /**
     * http请求
     *
     * @param url
     *            请求地址
     * @return 请求返回结果
     */
    public static HttpData httpGet(String url) throws SocketTimeoutException,
            ClientProtocolException, SocketException, IOException {
        HttpGet getMethod = executeGet(url);
        return HttpConnection.getRequest(getMethod);
    }

    /**
     * POST方式执行
     *
     * @param obj
     *            参数的实体
     * @param url
     *            地址
     * @return
     * @throws SocketTimeoutException
     * @throws ClientProtocolException
     * @throws SocketException
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static HttpData httpPost(Object obj, String url)
            throws SocketTimeoutException, ClientProtocolException,
            SocketException, IOException, IllegalArgumentException,
            IllegalAccessException {
        // Each field becomes <name>value</name> under <request>; values are XML escaped.
        StringBuffer bodySB = new StringBuffer(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodySB.append("<request>");
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            Field field;
            String key;
            for (int i = 0; i < fields.length; i++) {
                // 参数名
                field = fields[i];
                key = field.getName();

                bodySB.append("<").append(key).append(">").append(escapeXml(field.get(obj))).append("</").append(key).append(">");
            }
        }
        bodySB.append("</request>");
        return httpPostForRrl(bodySB.toString(), url);
    }

    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * POST方式执行
     *
     * @param body
     *            请求体
     * @param url
     *            地址
     * @return
     * @throws SocketTimeoutException
     * @throws ClientProtocolException
     * @throws SocketException
     * @throws IOException
     */
    public static HttpData httpPostForRrl(String body, String url)
            throws SocketTimeoutException, ClientProtocolException,
            SocketException, IOException {
        HttpPost postMethod = executePost(url);
        return HttpConnection.postRequest(postMethod, body);
    }
}
