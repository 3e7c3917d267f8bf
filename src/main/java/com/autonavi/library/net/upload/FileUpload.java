/*
 * Uploads one file as a multipart/form-data POST and reports start, progress, error and completion
 * to an IUploadListener through a Handler. excute stores the listener and runs uploadFile on a new
 * pooled thread, which streams the file in 8 KB chunks and returns the first line of the reply.
 * With showDefaultProgressDialog set, upProgress swaps in a listener that drives a dialog's
 * ProgressBar, and the dialog's button sets isStop to end the read loop.
 */
package com.autonavi.library.net.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.autonavi.library.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * <p>
 * 文件上传，注意：这里没有根据实际文件类型进行区分，都当成是二进制文件
 * </p>
 *
 */
public class FileUpload {

    /**
     * Message what codes dispatched by handler; sendMessage sends them with an optional obj, an
     * error String or an Integer step count.
     */
    public static int UPLOAD_START = 0;

    public static int UPLOAD_ERROR = 1;

    public static int UPLOAD_UPDATE = 2;

    public static int UPLOAD_COMPLETE = 3;

    public int upLoadFilePosition;

    public boolean isStop;

    public int uploadProgress;

    public ProgressBar progressBar;

    public boolean showDefaultProgressDialog;

    public Context context;

    public IUploadListener listener;

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructed this object; listener callbacks, including UI work, happen there rather
     * than on the upload thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == UPLOAD_START) {
                listener.uploadStart();
            } else if (msg.what == UPLOAD_ERROR) {
                String msgs = (String) msg.obj;
                listener.uploadError(msgs);
            } else if (msg.what == UPLOAD_UPDATE) {
                Integer progress = (Integer) msg.obj;
                listener.updateProgress(progress);
            } else if (msg.what == UPLOAD_COMPLETE) {
                listener.uploadComplete();
            }
        }
    };

    public interface IUploadListener {
        void uploadError(String msg);

        void updateProgress(int progress);

        void uploadComplete();

        void uploadStart();
    }

    private void sendMessage(Object obj, int msgKey) {
        Message message = new Message();
        message.what = msgKey;
        message.obj = obj;
        handler.sendMessage(message);
    }


    public FileUpload(Context context) {
        this.context = context;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    /**
     * 是否需要系统提供的加载框控制
     * @param showDefaultProgressDialog
     */
    public void setShowDefaultProgressDialog(boolean showDefaultProgressDialog) {
        this.showDefaultProgressDialog = showDefaultProgressDialog;
    }

    public FileUpload(IUploadListener listener, Context context){
        this.listener = listener;
        this.context = context;
    }

    public void excute(final String url, final String fileName, final IUploadListener listener) {
        setListener(listener);
        // Each call builds a new cached thread pool; exceptions from uploadFile, including the
        // null-listener one, are only printed.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadFile(url, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * synchronized, so two uploads on the same instance run one after another and share isStop and
     * the progress fields.
     */
    public synchronized String uploadFile(String urlStr, String filePath)
            throws Exception{

        if (showDefaultProgressDialog ) {
            // The dialog must be built on the handler's thread; from another thread the work is
            // posted there and the latch holds this thread until upProgress has set listener and
            // progressBar.
            if (Looper.myLooper() == handler.getLooper()) {
                upProgress();
            } else {
                final CountDownLatch shown = new CountDownLatch(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            upProgress();
                        } finally {
                            shown.countDown();
                        }
                    }
                });
                shown.await();
            }
        }

        // Checked after the dialog step because upProgress may be what supplies the listener.
        if (null == listener ){
            throw  new Exception("callback is null");
        }
        String result = "";
        try {
            URL url = new URL(urlStr);

            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            // 设置请求参数
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            String BOUNDARY = "******";
            urlConn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(urlConn
                    .getOutputStream());
            // A single part named file is written, with the last path segment as its filename and
            // no header besides Content-Disposition.
            dos.writeBytes("--" + BOUNDARY + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                    + filePath.substring(filePath.lastIndexOf("/") + 1)
                    + "\"\r\n");
            dos.writeBytes("\r\n");

            FileInputStream fis = new FileInputStream(filePath);
            int fileMax = fis.available();
            upLoadFilePosition = 0;
            uploadProgress = 0;
            byte[] buffer = new byte[8192]; // 8k
            int count = 0;

            sendMessage(null, UPLOAD_START);
            // 读取文件
            while ((count = fis.read(buffer)) != -1 && !isStop) {
                dos.write(buffer, 0, count);
                int progreeValue = fileMax / 100;
                upLoadFilePosition += count;
                // Progress rises by at most one per chunk: a 100000-byte file gives a step of
                // 1000, and after the first 8192-byte chunk 1000 < 8192, so progress becomes 1.
                // Under 100 bytes the step is 0 and every chunk adds one.
                if (progreeValue < upLoadFilePosition - uploadProgress
                        * progreeValue) {
                    uploadProgress++;
                    sendMessage(uploadProgress, UPLOAD_UPDATE);
                }
            }
            if (isStop) {
                // Reset so the next upload on this instance does not stop at once.
                isStop = false;
                fis.close();
                urlConn.disconnect();
                sendMessage("上传已取消", UPLOAD_ERROR);
                return result;
            }
            // Completion is reported once the file bytes are written, before the closing boundary
            // is sent and the response is read.
            sendMessage(null, UPLOAD_COMPLETE);
            fis.close();

            dos.writeBytes("\r\n");
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            dos.flush();

            InputStream is = urlConn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line of the response body is kept; cancel or failure returns the
            // empty result.
            result = br.readLine();

            dos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage("上传失败", UPLOAD_ERROR);
        }
        return result;
    }

    private void upProgress() {
        // Replaces any listener set by excute or the constructor, so with the default dialog the
        // caller's callbacks are not called.
        listener = new IUploadListener() {

            @Override
            public void updateProgress(int progress) {
                progressBar.setProgress(progress);
                progressBar.invalidate();
            }

            @Override
            public void uploadComplete() {
                Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();

            }

            @Override
            public void uploadError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            }

            @Override
            public void uploadStart() {
                progressBar.setProgress(0);
                progressBar.invalidate();

            }
        };
        new FileUpload(listener, context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.progress, null);
        new AlertDialog.Builder(context).setTitle("下载进度").setView(v)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the same flag that setStop writes and the upload loop polls.
                        isStop = true;
                    }
                }).show();

        // Assigned after show(); progress messages reach it through the handler only once this
        // method has returned.
        progressBar = (ProgressBar) v.findViewById(R.id.progress_id);
    }

    public void setListener(IUploadListener listener) {
        this.listener = listener;
    }

}
