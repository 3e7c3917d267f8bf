/*
 * Keeps one shared TCP connection and sends raw request bytes over it. getInstance opens the
 * socket on a background thread, guarded by initing. initData then starts a SocketReadThread that
 * cuts incoming bytes into frames, parses them with DefaultMessageFactory and passes each response
 * to CallbackCache. Writes run on a private HandlerThread, and a write made before the connection
 * exists is kept and replayed once it comes up. A notice callback turns server text into
 * broadcasts, and ProgressBean rows in DbUtils decide whether a file upload starts at once or only
 * gets queued.
 */
package com.autonavi.dog.library.net.tcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.Tools;
import com.autonavi.dog.library.net.YiCheMessageFactory;
import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.GpsUploadResponse;
import com.autonavi.dog.library.net.entity.LoginResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
import com.autonavi.dog.library.utils.Constant;
import com.autonavi.dog.library.utils.Logger;
import com.autonavi.library.db.DbException;
import com.autonavi.library.db.DbUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class YunGouTCPClient {
    /**
     * The socket and streams are static, so every instance and thread shares them. OUT being
     * non-null is part of what request and isConnect treat as connected, and close nulls it first.
     */
    public static Socket SOCKET;
    public static DataInputStream IN;
    public static DataOutputStream OUT;
    public static String TCP_IP = "tcp.service.example";
    public static int TCP_PORT = 8801;
    public static YunGouTCPClient INSTANCE;
    public static Context mContext;
    /**
     * Holds only the most recent unsent request. A newer call overwrites it, so at most one
     * payload waits for the reconnect replay.
     */
    public byte[] lastRequestData;
    public static SocketReadThread socketReadThread;
    /**
     * Set before a connect attempt starts and cleared by the connecting thread whether or not the
     * socket opened. Repeated getInstance calls therefore start at most one attempt at a time.
     */
    public static boolean initing;

    public YunGouTCPClient(Context context) {
        mContext = context;
    }
    
    /**
     * Only changes the static target. An open socket stays as it is, and the new address is used
     * by the next initData or upload thread.
     */
    public void setAddressAndPort(String ip, int port) {
    	TCP_IP = ip;
    	TCP_PORT = port;
    }

    /**
     * A new instance is built when none exists, or when mContext was cleared. close nulls
     * INSTANCE, so the next call after a disconnect gets a fresh object with an empty
     * lastRequestData.
     */
    public static YunGouTCPClient getInstance(Context context) {
        if (INSTANCE == null || mContext == null) {
            Log.e("YunGouTCPClient", "new object");
            INSTANCE = new YunGouTCPClient(context);
        }
        if ((SOCKET == null || SOCKET.isClosed()) && (!initing)) {//如果连接没开启或已关闭
            Log.e("YunGouTCPClient", "initData");
            initing = true;
            INSTANCE.initData();
        }

        return INSTANCE;
    }

    public boolean isConnect() {//socket未连接或OUT为空即为未连接状态
        return SOCKET != null && SOCKET.isConnected() && OUT != null;
    }

    /** One thread for this client's own requests (resend, reports): sockets are not written on the main thread. */
    private static HandlerThread requestThread;

    /**
     * Lazily starts one shared thread. mHanler's field initializer calls this, so every instance's
     * handler posts to the same looper.
     */
    private static synchronized Looper requestLooper() {
        if (requestThread == null) {
            requestThread = new HandlerThread("YunGouTCPClient");
            requestThread.start();
        }
        return requestThread.getLooper();
    }

    /**
     * Message 1 replays the pending request after initData connects. Message 2 carries a Byte
     * error code built by SocketReadThread.createMessage.
     */
    public Handler mHanler = new Handler(requestLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 连接建立后，重发上次未发出的请求
                    if (lastRequestData != null) {
                        request(lastRequestData);
                    }
                    break;
                case 2:// 易车上报
                    byte errorCode = (Byte) msg.obj;
                    yicheErrorReport(errorCode);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called from the main thread, the write is re-posted to the request thread and this call
     * returns at once. Callers there can't assume the bytes were sent when it returns.
     */
    public void request(final byte[] data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHanler.post(new Runnable() {
                @Override
                public void run() {
                    request(data);
                }
            });
            return;
        }
        // Stored before the write and cleared only after flush succeeds. If the socket isn't
        // ready, or the write throws, the data stays here for the message-1 replay.
        lastRequestData = data;
        try {
            if (SOCKET != null && SOCKET.isConnected() && OUT != null) {
                OUT.write(data);
                OUT.flush();
                lastRequestData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write tears the whole connection down. The next getInstance call will see
            // the closed socket and reconnect.
            close();
        }
    }

    public void addCallback(ResponseCallback callback) {
        CallbackCache.getInstance().addCallback(callback);
    }

    /**
     * The socket is closed before the reader is flagged to stop. Closing it makes a read blocked
     * in SocketReadThread end with an exception, so the loop can exit.
     */
    public void close() {
        try {
            if (OUT != null) {
                OUT.close();
                OUT = null;
            }

            if (SOCKET != null) {
                SOCKET.close();
                SOCKET = null;
            }
            if (socketReadThread != null) {
                socketReadThread.toStop();
                socketReadThread = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing the singleton makes getInstance build a new object, so callers should fetch it
        // again after a close.
        INSTANCE = null;
    }

    public void initData() {
        // Clears this customer's callbacks before re-adding the notice callback below. Without
        // this, each reconnect would stack another notice handler.
        CallbackCache.getInstance().removeAllCallback(Customer.YUNGOU);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Connects on a fresh thread because the Socket constructor blocks. The
                    // callback registration below runs right away and doesn't wait for it.
                    SOCKET = new Socket(TCP_IP, TCP_PORT);
                    if (SOCKET.isConnected()) {
                        IN = new DataInputStream(SOCKET.getInputStream());
                        OUT = new DataOutputStream(SOCKET.getOutputStream());
                        // Any earlier reader is flagged to stop before the new one starts, so only
                        // one loop keeps parsing frames.
                        if (socketReadThread != null) {
                            socketReadThread.toStop();
                            Log.e("YunGouTCPClient", "SocketReadThread toStop");
                            socketReadThread = null;
                        }
                        socketReadThread = new SocketReadThread(IN);
                        socketReadThread.start();
                        Log.e("YunGouTCPClient", "SocketReadThread created");

                        // Sent only after the streams and reader exist, so a replayed request gets
                        // its response read.
                        mHanler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.writeFileToSDFormat("NET:" + e.getMessage(), "net.txt");
                }
                initing = false;
            }
        }).start();

        // Notice frames come back with a String payload. A non-null payload goes to praseNotice.
        addCallback(new ResponseCallback(new IResponseCallback() {

            @Override
            public void callback(ResponseBase responseBase) {
                Object obj = responseBase.getData();
                if (obj != null) {
                    String data = (String) obj;
                    praseNotice(data);
                }
            }
        }, DefaultMessageFactory.NOTICE_ID));
    }

    /**
     * Does nothing unless the configured customer is YICHE and that client is connected. Otherwise
     * the error code is dropped.
     */
    private void yicheErrorReport(byte errorNo) {
        if (DogConfig.CUSTOMER == Customer.YICHE && YiCheTCPClient.getInstance(mContext).isConnect()) {
            // The callback is registered before the request is sent, so the reply can't arrive
            // before its handler exists.
            TCPClientController.getInstance(mContext).addCallback(new ResponseCallback(new IResponseCallback() {

                @Override
                public void callback(ResponseBase responseBase) {
                    if (responseBase != null) {
                        if (responseBase.getData() != null && responseBase.getCmdKey().equals(YiCheMessageFactory.YICHE_ERROR_REPORT)) {
                            Log.d("YICHE", "易车上报成功");
                        }
                    }
                }
            }, YiCheMessageFactory.YICHE_ERROR_REPORT));
            byte[] data = MessageFactory.yicheErrorReport(mContext, errorNo);
            TCPClientController.getInstance(mContext).request(data, DogConfig.CUSTOMER);
        }
    }

    /**
     * Returns true if any ProgressBean row exists. A DbException is logged and reads as no cache.
     */
    public static boolean hasCachedFile(Context context) {
        DbUtils dbUtils = DbUtils.create(context);
        try {
            List<ProgressBean> list = dbUtils.findAll(ProgressBean.class);
            if (list != null && list.size() != 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * filePath is the row id, so calling this twice for the same path saves a single row. allSize
     * comes from File.length(), which is 0 for a missing file.
     */
    public static void cacheUploadFileInfo(String filePath, Context context, int recogType) {
        DbUtils dbUtils = DbUtils.create(context);
        try {
            ProgressBean bean = dbUtils.findById(ProgressBean.class, filePath);
            if (bean == null) {
                File file = new File(filePath);
                bean = new ProgressBean();
                bean.setFileName(filePath);
                bean.setFileType(recogType);
                bean.setAllSize(file.length());
                dbUtils.save(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an upload with no progress listener and without checking or writing the cache.
     */
    public void uploadFileByThread(String filePath, Context context, int recogType) {
        new UploadFileThread(filePath, context, TCP_IP, TCP_PORT, recogType, null);
    }

    public void uploadFile(String filePath, Context context, int recogType, IProgressListener uploadProgress) {
        // The check must come before caching below. Otherwise the file's own new row would stop
        // its upload from ever starting.
        if (!hasCachedFile(context)) {//当前没有缓存的待传文件时才开始上传
            new UploadFileThread(filePath, context, TCP_IP, TCP_PORT, recogType, uploadProgress);
        }
        cacheUploadFileInfo(filePath, context, recogType);//如果没缓存就去缓存
    }

    public void downloadData(byte[] data) {
        new DataDownloader(data, mContext);
    }

    /**
     * Records the current time in milliseconds as the last data update once the downloader is
     * built.
     */
    public void downData() {
        new EyeDataDownloader(mContext);
        Constant.LAST_UPDATE_DATA_TIME = System.currentTimeMillis();
    }

    public void downloadViolationData() {
    }

    /**
     * Example: "WXREQ,01,30.5SP120.1WXEND" loses WXEND and splits into
     * ["WXREQ","01","30.5SP120.1"]. Field 1 picks the branch and field 2 is its payload.
     */
    private void praseNotice(String message) {
        if (message.startsWith("WXREQ") && message.endsWith("WXEND")) {
            message = message.replace("WXEND", "");
            String[] temp = message.split(",");
            // Anything other than exactly three fields is ignored, so a payload that holds a comma
            // drops the whole notice.
            if (temp.length != 3) {
                return;
            }
            if ("01".equals(temp[1])) {
                Log.d("wst", "下发接人");
                String[] latLng = temp[2].split("SP");
                if (latLng.length < 2) {
                    Log.d("YunGouTCPClient", "latlon error :" + message);
                    return;
                }
                Intent intent = new Intent("action.dog.notice.meet.person");
                // With the example above, latLng is ["30.5","120.1"] and the extra becomes
                // "30.5#120.1".
                intent.putExtra("action.dog.notice.latlng", latLng[0] + "#" + latLng[1]);
                mContext.sendBroadcast(intent);
            } else if ("02".equals(temp[1])) {
                Log.d("wst", "下发消息");
                MessageCache.addOther("收到一条信息," + temp[2]);
            } else if ("03".equals(temp[1])) {
                Log.e("notice", temp[2]);
            } else if ("04".equals(temp[1])) {
                Log.d("wst", "通知上传文件");
                Intent intent = new Intent("action.dog.notice.uploadfile");
                intent.putExtra(ProgressListenerImp.ACTION_RECEIVE_FILE_PATH, temp[2]);
                mContext.sendBroadcast(intent);
            } else if ("05".equals(temp[1])) {
                Log.d("wst", "下发提取文件");
                Intent intent = new Intent("action.dog.notice.uploadfile");
                // Integer.parseInt needs field 2 to be a plain decimal integer here.
                intent.putExtra("action.receive.filetype", Integer.parseInt(temp[2]));
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Inner class, so close() and mHanler refer to the enclosing instance that started it.
     */
    public class SocketReadThread extends Thread {
        public DataInputStream in = null;
        public String TAG = "YunGouTCPClient " + SocketReadThread.class.getSimpleName();

        public SocketReadThread(DataInputStream in) {
            this.in = in;
        }
        
        /***
         * 由TCP错误码构造易车上报消息
         */
        private Message createMessage(String errorCode) {
        	Message msg = new Message();
        	msg.what = 2;
        	// Every '0' character is removed before parsing, so "03" becomes the byte 3.
        	// createMessage is only called when the result isn't "00".
        	msg.obj = Byte.parseByte(errorCode.replace("0", ""));
        	return msg;
        }

        public boolean STOPED;
        public IMessageFactory messageFactory;
        /**
         * Handed to Tools.takeFrames with every chunk, and it lives as long as the thread, so its
         * contents persist between reads.
         */
        public ByteArrayOutputStream pending = new ByteArrayOutputStream();

        @Override
        @SuppressLint("NewApi")
        public void run() {
            byte[] b;
            try {
                // The stop flag is only checked between reads. A thread blocked in read keeps
                // waiting until data arrives or the socket closes.
                while (!isStop()) {
                    Log.e(TAG, "wait read input message");
                    b = new byte[512];
                    // Reads at most 512 bytes per pass. The count can split or join frames, which
                    // is why framing goes through pending.
                    int lenString = in.read(b, 0, b.length);
                    Log.e("接收---->", "YUNGOU REC LEN IS " + lenString);

                    // -1 means the server closed the stream. The loop stops and the shared
                    // connection is torn down.
                    if (lenString == -1) {//流已结束，停止读取
                        toStop();
                        close();
                    } else {
                        if (messageFactory == null) {
                            messageFactory = new DefaultMessageFactory();
                        }

                        for (byte[] frame : Tools.takeFrames(pending, b, lenString)) {
                            ResponseBase responseBase = messageFactory.readMessage(frame);

                            if (responseBase != null) {
                            	// For YICHE, a non-"00" result from a login, GPS upload or common
                            	// response is queued as message 2 for a report. The response still
                            	// goes to the callbacks below.
                            	if(DogConfig.CUSTOMER == Customer.YICHE) {
                            		if(responseBase.getData() instanceof LoginResponse) {
                            			LoginResponse response = (LoginResponse)responseBase.getData();
                            			if (!"00".equals(response.getResponseResult())) {
                            				mHanler.sendMessage(createMessage(response.getResponseResult()));
                                        }
                            		} else if(responseBase.getData() instanceof GpsUploadResponse) {
                            			GpsUploadResponse response = (GpsUploadResponse)responseBase.getData();
                            			if (!"00".equals(response.getResponseResult())) {
                            				mHanler.sendMessage(createMessage(response.getResponseResult()));
                                        }
                            		} else if(responseBase.getData() instanceof CommonResponse) {
                            			CommonResponse response = (CommonResponse)responseBase.getData();
                            			if (!"00".equals(response.getResponseResult())) {
                            				mHanler.sendMessage(createMessage(response.getResponseResult()));
                                        }
                            		}
                            	}

                                // Every parsed response is handed to CallbackCache, including
                                // those that also triggered a report.
                                CallbackCache.getInstance().removeCallback(responseBase);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any read or parse error closes the shared connection, and this thread ends.
                close();
            }
        }

        /**
         * Only sets a flag, so it takes effect after the current read returns.
         */
        public void toStop() {
            STOPED = true;
        }

        public boolean isStop() {
            return STOPED;
        }
    }
}
