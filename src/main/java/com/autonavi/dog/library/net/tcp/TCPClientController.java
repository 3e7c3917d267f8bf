/*
 * Routes the library's TCP calls to one of two client singletons, YunGouTCPClient and
 * YiCheTCPClient, according to DogConfig.CUSTOMER. Callers get the shared instance through
 * getInstance, which keeps the context in a static field. Connection, download and single-argument
 * request calls go to YunGouTCPClient, while uploads and the customer-aware request choose a
 * client on each call.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.ResponseCallback;

public class TCPClientController {
    public static TCPClientController INSTANCE;
    public static Context mContext;

    /**
     * Creates the clients up front: both for YICHE, only YunGouTCPClient for YUNGOU, and none for
     * any other setting.
     */
    public TCPClientController(Context context) {
        mContext = context;
        if (DogConfig.CUSTOMER == Customer.YICHE) {
            YiCheTCPClient.getInstance(mContext);
            YunGouTCPClient.getInstance(mContext);
        } else if (DogConfig.CUSTOMER == Customer.YUNGOU) {
            YunGouTCPClient.getInstance(mContext);
        }
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static TCPClientController getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TCPClientController(context);
        }
        return INSTANCE;
    }

    public void addCallback(ResponseCallback callback) {
        CallbackCache.getInstance().addCallback(callback);
    }

    /**
     * YunGouTCPClient is closed for every setting because the other calls route to it;
     * YiCheTCPClient is closed only under YICHE, the setting that created it.
     */
    public void close() {
        Log.d("wst", "close connect");
        YunGouTCPClient.getInstance(mContext).close(); //关闭长连接
        if (DogConfig.CUSTOMER == Customer.YICHE) {
            YiCheTCPClient.getInstance(mContext).close();
        }
    }

    public void downData() {
        YunGouTCPClient.getInstance(mContext).downData();
    }

    public void downloadData(byte[] data) {
        YunGouTCPClient.getInstance(mContext).downloadData(data);
    }

    public boolean isConnect() {
        return YunGouTCPClient.getInstance(mContext).isConnect();
    }

    public void request(byte[] command) {
        YunGouTCPClient.getInstance(mContext).request(command);
    }

    /**
     * 根据不同的客户分别 上传文件
     *
     * @param filePath
     * @param context
     * @param filetype
     * @param progressListener
     */
    public void uploadFile(String filePath, Context context, int filetype, IProgressListener progressListener) {
        // Any setting other than YUNGOU uploads through YiCheTCPClient, and the caller's context
        // is used instead of the stored one.
        if (DogConfig.CUSTOMER == Customer.YUNGOU) {
            YunGouTCPClient.getInstance(context).uploadFile(filePath, context, filetype, progressListener);
        } else {
            YiCheTCPClient.getInstance(context).uploadFile(filePath, context, filetype, progressListener);
        }
    }

    public void uploadFileByThread(String filePath, Context context, int filetype) {
        if (DogConfig.CUSTOMER == Customer.YUNGOU) {
            YunGouTCPClient.getInstance(context).uploadFileByThread(filePath, context, filetype);
        } else {
            YiCheTCPClient.getInstance(context).uploadFileByThread(filePath, context, filetype);
        }
    }

    /***
     * 根据不同的客户端分别请求
     *
     * @param command
     * @param customer
     */
    public void request(byte[] command, Customer customer) {
        // Only an explicit YICHE argument goes to YiCheTCPClient; any other value, null included,
        // falls back to the single-argument request.
        if (customer == Customer.YICHE) {
            YiCheTCPClient.getInstance(mContext).request(command);
        } else {
            request(command);
        }
    }

    public void initData() {
    }

}
