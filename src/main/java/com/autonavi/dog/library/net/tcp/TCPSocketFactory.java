/*
 * Sends byte commands and files to a TCP server on background threads and hands parsed replies to
 * registered callbacks. The static entry points create one of three inner thread classes on the
 * shared sf instance. Each thread holds its own factory instance, whose connect must run before
 * sendRequest, getMessage or getResponse. A reply is parsed by an IMessageFactory and given to
 * each callback in the static callbackList whose key matches the reply's command key, and that
 * callback is then removed. Uploads are recorded as ProgressBean rows keyed by file path, so an
 * interrupted upload resumes from the last acknowledged byte, and the row is deleted when the file
 * completes.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.util.Log;

import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
import com.autonavi.library.db.DbException;
import com.autonavi.library.db.DbUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TCPSocketFactory {

    public String TAG = TCPSocketFactory.class.getSimpleName();

    /**
     * Opened by connect and used by sendRequest, getMessage and getResponse on the same instance;
     * because each thread class creates its own factory, each thread gets its own socket.
     */
    public Socket socket = null;
    public String targetIpAddress = null;
    public int targetPort = 0;
    /**
     * Enclosing instance for the thread classes built by the static methods; the upload thread
     * also reads and lazily sets this instance's messageFactory.
     */
    public static TCPSocketFactory sf = new TCPSocketFactory();
    /**
     * Shared by all threads and guarded by the class lock: addCallback, removeCallback and the
     * dispatch blocks in getMessage and getResponse all lock TCPSocketFactory.class. The list is
     * created on the first addCallback, so it may be null before then.
     */
    public static ArrayList<ResponseCallback> callbackList;
    /**
     * Parses raw reply bytes into a ResponseBase; the read methods set it to a
     * DefaultMessageFactory when it is still null.
     */
    public IMessageFactory messageFactory;
    public static int GET_MESSAGE_TIMEINTERVAL = 2000;// 获取消息的时间间隔【毫秒】
    public static boolean ISLONG_CONNECTION = false;


    /**
     * A long connection starts a GetMessageSocketThread, which keeps polling until stopped;
     * otherwise a RequestSocketThread waits for one reply. Each constructor starts its own thread,
     * and no reference to the thread object is kept here.
     */
    public static void request(boolean islongconnected, byte[] command, String targetIP, int targetPort) {
        if (islongconnected) {
            sf.new GetMessageSocketThread(command, targetIP, targetPort);
        } else {
            sf.new RequestSocketThread(command, targetIP, targetPort);
        }
    }

    /**
     * Duplicates are detected by equals and ignored, so a callback registered twice still fires
     * once for a matching reply.
     */
    public static synchronized void addCallback(ResponseCallback callback) {
        if (callbackList == null) {
            callbackList = new ArrayList<ResponseCallback>();
        }

        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    /**
     * 文件上传
     *
     * @param filePath  文件路径
     * @param context   context
     * @param targetIP  ip  地址
     * @param targetPort
     * @param filetype
     */
    public static void uploadFile(String filePath, Context context,
                                  String targetIP, int targetPort, int filetype) {

        // An upload thread starts only when the database holds no ProgressBean rows; otherwise the
        // file is only recorded. The record is written after this check in both cases.
        if (!hasCachedFile(context)) {
            sf.new UploadFileSocketThread(filePath, context, targetIP,
                    targetPort, filetype,null);
        }
        cacheUploadFileInfo(filePath, context, filetype);
    }


    /**
     * 文件上传
     * 是否已经在上传则结束
     *
     * @param filePath
     * @param context
     * @param targetIP
     * @param targetPort
     * @param filetype
     */
    public static void uploadFileByThread(String filePath, Context context, String targetIP, int targetPort, int filetype) {
        // Unlike uploadFile, this checks the in-memory flag that a running upload thread sets, not
        // the database, and it writes no record.
        if (!FileUploadUtil.ISUPLOADING) { //是否在上传 如果否重新上传
            sf.new UploadFileSocketThread(filePath, context, targetIP, targetPort, filetype, null);
        }
    }

    public static void uploadFile(String filePath, Context context,
                                  String targetIP, int targetPort, int filetype, IProgressListener listener) {

        // Same as the overload above, except that the listener is passed on for progress reports.
        if (!hasCachedFile(context)) {
            sf.new UploadFileSocketThread(filePath, context, targetIP,
                    targetPort, filetype, listener);
        }
        cacheUploadFileInfo(filePath, context, filetype);
    }

    /**
     * 缓存需要上传文件的信息
     *
     * @param filepath
     * @param context
     * @param filetype
     */
    public static void cacheUploadFileInfo(String filepath, Context context,
                                            int filetype) {
        try {
            // The file path is the record's id, so an existing record is kept as it is and its
            // saved progress is not reset.
            ProgressBean bean = DbUtils.create(context).findById(
                    ProgressBean.class, filepath);
            if (bean == null) {//已经保存的纪录不能重复保存
                File file = new File(filepath);
                bean = new ProgressBean();
                bean.setFileName(filepath);
                bean.setFileType(filetype);
                // File.length returns 0 for a missing file, so such a file is recorded with total
                // size 0.
                bean.setAllSize(file.length());
                DbUtils.create(context).save(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断数据库里是否已经存在需要上传文件的信息
     *
     * @param context
     * @return
     */
    public static boolean hasCachedFile(Context context) {
        try {
            // True as soon as any record exists for any file; a database error counts as no
            // records.
            List<ProgressBean> list = DbUtils.create(context).findAll(
                    ProgressBean.class);
            if (list != null && list.size() != 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Elements are matched by equals; before the first addCallback this does nothing.
     */
    public static synchronized void removeCallback(IResponseCallback callback) {
        if (callbackList != null)
            callbackList.remove(callback);
    }

    public void setTargetIpAddress(String targetIpAddress) {
        this.targetIpAddress = targetIpAddress;
    }

    public String getTargetIpAddress() {
        return targetIpAddress;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public void setMessageFactory(IMessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /**
     * 连接tcp服务器
     *
     * @param targetIP
     * @param targetPort
     * @throws IOException
     */
    private void connect(String targetIP, int targetPort) throws IOException {
        // The target is stored even when a socket already exists, so a second call on the same
        // instance keeps the first socket.
        this.setTargetIpAddress(targetIP);
        this.setTargetPort(targetPort);
        if (this.socket == null) {
            socket = new Socket(targetIP, targetPort);
            // A read on this socket blocks at most 5000 ms and then throws SocketTimeoutException,
            // a subclass of IOException.
            socket.setSoTimeout(5000); // 5 秒超时
        }

    }

    /**
     * 发送请求
     *
     * @param commandContent 请求消息
     * @throws IOException
     */
    private void sendRequest(byte[] commandContent) throws IOException {
        // Requires connect to have run first; each call wraps the stream again and flushes, so the
        // whole command is written before the method returns.
        OutputStream write = socket.getOutputStream();
        BufferedOutputStream _write = new BufferedOutputStream(write);
        _write.write(commandContent);
        _write.flush();
    }

    /**
     * 根据返回结果整理数据 回调
     *
     * @return 是否获取到消息
     */
    private boolean getMessage() {
        try {
            if (this.socket == null) {
                return false;
            }
            InputStream read = this.socket.getInputStream();
            if (read == null) {
                return false;
            }
            // Reads only the bytes already available, so the call does not block; when nothing has
            // arrived the buffer is empty and the caller sleeps and retries.
            byte[] buffer = new byte[read.available()];
            read.read(buffer);
            if (buffer.length == 0) {
                return false;
            }
            if (messageFactory == null) {
                messageFactory = new DefaultMessageFactory();
            }
            // The whole buffer is parsed as one message.
            ResponseBase response = messageFactory.readMessage(buffer);
            synchronized (TCPSocketFactory.class) {
                // i-- keeps the index on the element that shifts into the removed slot. Example:
                // with [A, B] both matching, i=0 runs A and removes it, i goes to -1 and then 0,
                // and B, now at index 0, runs next.
                for (int i = 0; callbackList != null && i < callbackList.size(); i++) {
                    ResponseCallback callback = callbackList.get(i);
                    if (callback.getKey().equals(response.getCmdKey())) {
                        callback.getCallback().callback(response);
                        callbackList.remove(callback);
                        i--;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same read, parse and dispatch as getMessage but without the null checks, so it relies on the
     * caller having checked that the socket is set, as RequestSocketThread does.
     */
    private boolean getResponse() {
        try {
            InputStream read = socket.getInputStream();
            byte[] buffer = new byte[read.available()];
            read.read(buffer);
            if (buffer.length == 0) {
                return false;
            }
            if (messageFactory == null) {
                messageFactory = new DefaultMessageFactory();
            }
            ResponseBase response = messageFactory.readMessage(buffer);
            synchronized (TCPSocketFactory.class) {
                for (int i = 0; callbackList != null && i < callbackList.size(); i++) {
                    ResponseCallback callback = callbackList.get(i);
                    if (callback.getKey().equals(response.getCmdKey())) {
                        callback.getCallback().callback(response);
                        callbackList.remove(callback);
                        i--;
                    }
                }
            }
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        // Clearing the field lets a later connect on this instance open a fresh socket.
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a null factory or socket because stopThread may clear socketFactory before the run
     * method's finally block executes.
     */
    private static void closeQuietly(TCPSocketFactory factory) {
        Socket s = factory == null ? null : factory.socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot request: the thread connects, sends the command once, then polls until one reply is
     * dispatched or the time limit passes.
     */
    public class RequestSocketThread implements Runnable {
        public Thread t;
        public byte[] commandContent = null;
        public String targetIP = null;
        public int targetPort;
        public boolean run = true;
        /**
         * Each thread gets its own factory, so its socket and messageFactory are separate from
         * those of sf.
         */
        public TCPSocketFactory socketFactory = new TCPSocketFactory();

        public RequestSocketThread(byte[] commandContent, String targetIP,
                                   int targetPort) {
            // Create a new, second thread
            this.commandContent = commandContent;
            this.targetIP = targetIP;
            this.targetPort = targetPort;
            // The constructor starts the thread, so creating the object is enough to run it.
            t = new Thread(this);
            t.start(); // Start the thread

        }

        // This is the entry point for the second thread.
        public void run() {
            try {
                socketFactory.connect(targetIP, targetPort);
                socketFactory.sendRequest(commandContent);
                int time = 0;
                while (run) {
                    if (socketFactory.socket != null) {
                        boolean ifHadGetMessage = socketFactory.getResponse();
                        if (ifHadGetMessage) {
                            this.run = false;
                        } else {
                            try {
                                Thread.sleep(GET_MESSAGE_TIMEINTERVAL);
                                time += GET_MESSAGE_TIMEINTERVAL;
                                // time counts only the sleeps. In 2000 ms steps the check first
                                // passes after the 16th sleep (32000 > 30000), so an unanswered
                                // request ends after about 32 seconds of waiting.
                                if (time > 30000) {//超过30秒强制结束线程
                                    run = false;
                                }

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (UnknownHostException e) {
                Log.d(
                        TAG,
                        "主机 IP 地址无法确定,无法建立连接！ targetIP=" + targetIP
                                + ", targetPort=" + targetPort);
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "访问被拒绝，无法建立连接，请检查网络！ targetIP=" + targetIP
                        + ", targetPort=" + targetPort);
                e.printStackTrace();
            } finally {
                // Closes the socket on every exit path, including a failed connect or send.
                closeQuietly(socketFactory);
            }
        }

        /**
         * Drops this thread's factory and waits up to 100 ms for the thread to end; closeQuietly
         * in run's finally block tolerates the cleared field.
         */
        public void stopThread() {
            try {
                this.run = false;
                commandContent = null;
                targetIP = null;
                socketFactory.closeSocket();
                socketFactory = null;
                t.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                t = null;
            }
        }
    }

    /**
     * Long connection: the thread sends the command once, then keeps polling and dispatching
     * replies until stopThread clears ifCycle.
     */
    public class GetMessageSocketThread implements Runnable {
        public Thread t;
        public byte[] commandContent = null;
        public String targetIP = null;
        public int targetPort;
        public boolean ifGetMessage = true;
        /**
         * Cleared after the first send, so the command goes out once per thread.
         */
        public boolean ifSendRequest = true;
        public boolean ifCycle = true;
        public TCPSocketFactory socketFactory = new TCPSocketFactory();

        public GetMessageSocketThread(byte[] commandContent, String targetIP,
                                      int targetPort) {
            // Create a new, second thread
            this.commandContent = commandContent;
            this.targetIP = targetIP;
            this.targetPort = targetPort;
            t = new Thread(this);
            t.start(); // Start the thread

        }

        // This is the entry point for the second thread.
        public void run() {
            try {
                socketFactory.connect(targetIP, targetPort);
                // Ends only when ifCycle is cleared or sendRequest throws; getMessage handles its
                // own IOExceptions and returns false, so a read error leads to another sleep and
                // retry. There is no finally here, so the socket is closed by stopThread.
                while (ifCycle) {
                    if (ifSendRequest) {
                        socketFactory.sendRequest(commandContent);
                        ifSendRequest = false;
                    }
                    if (ifGetMessage && socketFactory.socket != null) {
                        boolean ifHadGetMessage = socketFactory.getMessage();
                        if (!ifHadGetMessage) {
                            try {
                                Thread.sleep(GET_MESSAGE_TIMEINTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (UnknownHostException e) {
                Log.d(
                        TAG,
                        "主机 IP 地址无法确定,无法建立连接！ targetIP=" + targetIP
                                + ", targetPort=" + targetPort);
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "访问被拒绝，无法建立连接，请检查网络！ targetIP=" + targetIP
                        + ", targetPort=" + targetPort);
                e.printStackTrace();
            }
        }

        public void stopThread() {
            try {
                commandContent = null;
                targetIP = null;
                // The loop flags are cleared before the socket is closed, so the loop stops at its
                // next check.
                ifGetMessage = false;
                ifCycle = false;
                socketFactory.closeSocket();
                socketFactory = null;
                t.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                t = null;
            }
        }
    }

    /**
     * Uploads a file in packages of up to 4096 bytes and waits for an acknowledgement after each
     * one. After each acknowledged package it saves the byte offset in a ProgressBean, so a later
     * upload can resume from there.
     */
    public class UploadFileSocketThread implements Runnable {
        public Thread t;
        public String filename = null;
        public String targetIP = null;
        public int targetPort;
        public Context mContext = null;
        public TCPSocketFactory socketFactory = new TCPSocketFactory();
        public IProgressListener progressListener;

        public int mFileType;
        /**
         * Bytes per package; also the unit for the package count and package index.
         */
        public static final int PACKAGESIZE = 1024 * 4;

        public UploadFileSocketThread(String filename, Context context,
                                      String targetIP, int targetPort, int filetype,
                                      IProgressListener listener) {
            // Create a new, second thread
            this.filename = filename;
            this.mContext = context;
            this.targetIP = targetIP;
            this.targetPort = targetPort;
            this.mFileType = filetype;
            this.progressListener = listener;

            t = new Thread(this);
            t.start(); // Start the thread
        }

        // This is the entry point for the second thread.
        public void run() {
            RandomAccessFile file = null;
            try {
                // Set for the whole run so that uploadFileByThread does not start a second upload.
                FileUploadUtil.ISUPLOADING = true;
                socketFactory.connect(targetIP, targetPort);
                file = new RandomAccessFile(filename, "r");
                long filelength = file.length();

                long _packagecount = filelength / PACKAGESIZE;

                // Rounds up. Example: a 10000-byte file gives 10000 / 4096 = 2 with remainder
                // 1808, so 3 packages.
                long packagecount = filelength % PACKAGESIZE == 0 ? _packagecount
                        : _packagecount + 1;
                // Looks up saved progress by path, creating a new bean when none exists; the
                // bean's saved size decides where reading starts.
                ProgressBean bean = DbUtils.create(mContext).findById(ProgressBean.class, filename);
                if (bean == null) {
                    bean = new ProgressBean();
                    bean.setFileName(filename);
                    bean.setFileType(mFileType);
                }
                long alreadyUploaded = bean.getSaveSize();
                // Resumes at the last acknowledged byte.
                file.seek(alreadyUploaded);
                byte[] data = new byte[PACKAGESIZE];
                int index = 0;
                long beginTime = System.currentTimeMillis();
                Log.d("===================", "begin upload " + alreadyUploaded);
                while (true) {
                    int length = file.read(data);
                    if (length == -1) {
                        break;
                    }
                    index++;
                    alreadyUploaded += length;
                    // 1-based index of the package that ends at alreadyUploaded, rounded up.
                    // Example: resuming at 4096 and reading 4096 bytes gives 8192, index 2; the
                    // last 1808 bytes of a 10000-byte file bring it to 10000, index 3.
                    long packageIndex = alreadyUploaded % PACKAGESIZE == 0 ? (alreadyUploaded / PACKAGESIZE) : (alreadyUploaded / PACKAGESIZE + 1);
                    // A short read, usually the last package, is copied to its exact length; a
                    // full read sends the shared buffer as it is.
                    byte[] chunk = length == data.length ? data : Arrays.copyOf(data, length);
                    // Only the image and video types build and send a package; any other type
                    // still goes on to wait for a reply.
                    if (mFileType == MessageFactory.FILE_TYPE_IMAGE) {
                        socketFactory
                                .sendRequest(MessageFactory.fileUploadImg(
                                        packageIndex, packagecount, chunk, mContext, null));
                    } else if (mFileType == MessageFactory.FILE_TYPE_VIDEO) {
                        socketFactory.sendRequest(MessageFactory.fileUploadVideo(
                                packageIndex, packagecount, chunk, mContext, null));
                    }
                    Log.d("===================", "upload 1");
                    InputStream read = this.socketFactory.socket
                            .getInputStream();
                    // Reads a fixed 26-byte reply for each package; because of the 5 s socket
                    // timeout, a missing reply ends the upload through the IOException handler.
                    byte[] buffer = new byte[26];
                    read.read(buffer);
                    // This field belongs to the enclosing sf instance, not to the thread's own
                    // factory.
                    if (messageFactory == null) {
                        messageFactory = new DefaultMessageFactory();
                    }
                    Log.d("===================", "upload 2");
                    ResponseBase response = messageFactory.readMessage(buffer);
                    CommonResponse commonResponse = (CommonResponse) response
                            .getData();
                    // Only a result of "00" counts as accepted: the offset is then saved and
                    // progress reported. Any other result stops the thread and leaves the loop.
                    if ("00".equals(commonResponse.getResponseResult())) {
                        Log.d("===================", "upload 3");
                        bean.setSaveSize(alreadyUploaded);
                        DbUtils.create(mContext).saveOrUpdate(bean);
                        if (progressListener == null) {
                            progressListener = new ProgressListenerImp();
                        }
                        progressListener.progress(filelength, alreadyUploaded,
                                mContext, filename);
                        Log.e("===================", "packageIndex=" + packageIndex);
                    } else {
                        Log.e("===========", "出错啦。。。");
                        // stopThread clears filename, so the cleanup after the loop is skipped and
                        // the saved record stays for a later resume.
                        this.stopThread();
                        break;
                    }
                }
                // Reached at end of file or after a rejected package; after a full upload, both
                // the record and the local file are deleted.
                if (filename != null) {
                    DbUtils.create(mContext).delete(bean);
                    File over = new File(filename);
                    if (over.exists()) {
                        over.delete();
                    }
                    Log.e("TCPSocketFactory", ("count" + index + "------upload.......over........" +
                            (System.currentTimeMillis() - beginTime)));
                }


            } catch (UnknownHostException e) {
                Log.e(
                        TAG,
                        "主机 IP 地址无法确定,无法建立连接！ targetIP=" + targetIP
                                + ", targetPort=" + targetPort);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "访问被拒绝，无法建立连接，请检查网络！ targetIP=" + targetIP
                        + ", targetPort=" + targetPort);
                e.printStackTrace();
            } catch (DbException e) {
                e.printStackTrace();
            } finally {
                // The factory may already be null here if stopThread ran, which closeQuietly
                // allows.
                closeQuietly(socketFactory);
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also reached after any of the caught exceptions, so a later uploadFileByThread can
            // start again.
            FileUploadUtil.ISUPLOADING = false;
        }

        public void stopThread() {
            try {
                // A null filename makes run skip the delete step after its loop.
                this.filename = null;
                this.targetIP = null;
                this.mContext = null;
                socketFactory.closeSocket();
                socketFactory = null;
                t.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                t = null;
            }
        }

    }
}
