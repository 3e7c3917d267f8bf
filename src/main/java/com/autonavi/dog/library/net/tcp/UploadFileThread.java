/*
 * Uploads one local image or video file over TCP in 4 KB chunks on its own looper thread, resuming
 * from the byte offset saved in a ProgressBean row keyed by the file path. The constructor starts
 * the thread. run opens the file, seeks to the saved offset, sends the first chunk through
 * TCPClientController and registers a response callback. Each accepted reply saves the new offset,
 * reports progress and posts to mHandler, which reads and sends the next chunk, so chunks go out
 * one after another, each waiting for the previous reply. At end of file the row is deleted and
 * the looper quits; a rejected reply or an exception resets the upload state instead.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.YiCheMessageFactory;
import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
import com.autonavi.library.db.DbException;
import com.autonavi.library.db.DbUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;

/**
 * @category 上传本地视频/照片文件
 */
public class UploadFileThread implements Runnable {

	/**
	 * Chunk size in bytes.
	 */
	public static final int PACKAGESIZE = 1024 * 4;
	/**
	 * Static, so every upload instance shares it; both reset paths set it to null once this upload
	 * ends.
	 */
	public static Context mContext;
	public String TAG = UploadFileThread.class.getSimpleName();
	public RandomAccessFile fileStream;

	/**
	 * 待上传的文件路径
	 */
	public String filename = null;

	public int targetPort;

	public String targetIP = null;

	public int mFileType;

	/**
	 * Reused for every read; upload copies it only when a read returns fewer than PACKAGESIZE
	 * bytes.
	 */
	public byte[] buffer = new byte[PACKAGESIZE];
	
	public int len = -1;

	// 上次上传文件的位置
	public long position;

	// 文件总共的包数量
	public long packageCount;

	// 文件的总大小
	public long fileSize;

	// 当前读取到文件的当前的包数量
	public long packageIndex;

	// 上传进度显示的bean
	public ProgressBean bean;

	public Thread t;
	public IProgressListener progressListener;

	/**
	 * The thread starts before the constructor returns, so every field the thread reads is
	 * assigned first.
	 */
	public UploadFileThread(String filePath, Context context, String targetHost, int port,
							int type, IProgressListener listener) {
		this.filename = filePath;
		mContext = context;
		this.targetIP = targetHost;
		this.targetPort = port;
		this.mFileType = type;
		this.progressListener = listener;
		t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created on this thread after Looper.prepare, so its messages run here; the response
		// callback posts to it to ask for the next chunk, and it must exist before the first
		// upload call.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				try {
					// Runs once per accepted chunk; fileStream is already positioned just past the
					// last chunk sent.
					len = fileStream.read(buffer);
					if (len != -1)
						upload(packageCount, buffer, len);
					else if (filename != null) {
						// At end of file the progress row is removed, so hasCachedFile no longer
						// sees this file as pending.
						DbUtils.create(mContext).delete(bean);
						uploadCompleteReset();
						Log.e(TAG, "packageIndex" + packageIndex
								+ "------upload.......over........packageCount=" + packageCount);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		};
		try {
			// 上传状态
			if (DogConfig.CUSTOMER == Customer.YICHE && DogSDK.yicheNetState != null) {
				YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_UPLOADING);
			}
			// Set before any file access; every completion or reset path clears it again.
			FileUploadUtil.ISUPLOADING = true;
			fileStream = new RandomAccessFile(filename, "r");
			// The length drives the chunk count: a 10000-byte file gives 10000 / 4096 = 2
			// remainder 1808, so packageCount is 3.
			fileSize = fileStream.length();
			// 文件总包数量
			packageCount = fileSize % PACKAGESIZE == 0 ? fileSize / PACKAGESIZE : (fileSize / PACKAGESIZE + 1);
			// A row found by file path means an earlier attempt saved progress; otherwise a fresh
			// bean is built, which is first written after an accepted chunk.
			bean = DbUtils.create(mContext).findById(ProgressBean.class, filename);
			if (bean == null) {
				bean = new ProgressBean();
				bean.setFileName(filename);
				bean.setFileType(mFileType);
			}
			// Offsets are stored by actionResult after a success reply, or set to 0 after an "FF"
			// reply, so resuming here restarts at the first unconfirmed byte.
			position = bean.getSaveSize();
			// 设置从文件的哪个位置开始读取数据上传
			fileStream.seek(position);
			Log.d("===================", "begin upload position is" + position + " and filesize is " + fileSize);
			// Everything was already sent, so only the record is removed; no chunk is sent and the
			// upload is completed at once.
			if (position == fileSize) {
				DbUtils.create(mContext).delete(bean);
				uploadCompleteReset();
			} else {
				len = fileStream.read(buffer);
				if (len != -1)
					upload(packageCount, buffer, len);
			}

		} catch (UnknownHostException e) {
			// A failure before the first chunk is sent closes the file and quits the looper, so
			// Looper.loop below does not keep the thread waiting.
			reset();
			Log.e(TAG, "主机 IP 地址无法确定,无法建立连接！" + " targetIP=" + targetIP + ", targetPort=" + targetPort);
			e.printStackTrace();
		} catch (IOException e) {
			reset();
			Log.e(TAG, "访问被拒绝，无法建立连接，请检查网络！" + " targetIP=" + targetIP + ", targetPort=" + targetPort);
			e.printStackTrace();
		} catch (DbException e) {
			reset();
			e.printStackTrace();
		}
		// Keeps the thread alive to serve mHandler until a completion or error reset quits the
		// looper.
		Looper.loop();
	}

	public Handler mHandler;
	// data[]数组大小不定长，固定为接收到的包的length
	private void upload(long packageCount, byte[] data, int len) {
		if (len != PACKAGESIZE) {
			// A short read, normally the last chunk, is trimmed so only real bytes are sent: in
			// the 10000-byte example the third chunk is 1808 bytes.
			byte[] chunk = new byte[len];
			for (int i = 0; i < chunk.length; i++) {
				chunk[i] = data[i];
			}
			data = chunk;
		}
		position += len;
		// 1-based index of the chunk just read: position 4096 gives 1, and position 10000 gives 3,
		// matching packageCount on the last chunk.
		this.packageIndex = position % PACKAGESIZE == 0 ? (position / PACKAGESIZE)
				: (position / PACKAGESIZE + 1);

		if (mFileType == MessageFactory.FILE_TYPE_IMAGE) {
			TCPClientController.getInstance(mContext).request(
					MessageFactory.fileUploadImg(packageIndex, packageCount,
							data, mContext,this.filename), DogConfig.CUSTOMER);
		} else if (mFileType == MessageFactory.FILE_TYPE_VIDEO) {
			TCPClientController.getInstance(mContext).request(
					MessageFactory.fileUploadVideo(packageIndex, packageCount,
							data, mContext,this.filename), DogConfig.CUSTOMER);
		}
		// The callback is matched by message id, chosen by the configured customer, and is added
		// after the request has been sent.
		TCPClientController.getInstance(mContext).addCallback(new ResponseCallback(
				new IResponseCallback() {
					@Override
					public void callback(ResponseBase response) {
						responseSuccess = actionResult(response);
						if(responseSuccess) {
							// Hands the next read to mHandler so it runs on this upload's looper
							// thread.
							mHandler.sendEmptyMessage(0);
						} else {
							reset();
						}
					}
				}, DogConfig.CUSTOMER == Customer.YUNGOU ? DefaultMessageFactory.FILE_UPLOAD_ID : YiCheMessageFactory.YICHE_FILE_UPLOAD_ID));

        // Recorded for each chunk sent, whatever the reply.
        FileUploadUtil.LAST_UPLOAD_TIME = System.currentTimeMillis();
	}
	
	public boolean responseSuccess;
	// 文件上传完成时的重置
	private void uploadCompleteReset() {
		// Unlike reset, this reports the complete state without checking the customer;
		// changeNetState itself does nothing while DogSDK.yicheNetState is null.
		YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_UPLOAD_COMPLETE);
		release();
		FileUploadUtil.ISUPLOADING = false;
        mContext = null;
	}
	
	// 上传出错时的重置
	private void reset() {
		// On error the reported state falls back to connected or disconnected, depending on the
		// current socket.
		if (DogConfig.CUSTOMER == Customer.YICHE && DogSDK.yicheNetState != null) {
			if (YiCheTCPClient.getInstance(mContext).isConnect()) {
				YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_CONNECT);
			} else {
				YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_DISCONNECT);
			}
		}
		release();
		FileUploadUtil.ISUPLOADING = false;
        mContext = null;
	}

	// 关闭文件并结束线程的消息循环
	private void release() {
		try {
			if (fileStream != null)
				fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Quitting the looper ends Looper.loop in run, so the upload thread can finish.
		if (mHandler != null)
			mHandler.getLooper().quit();
	}

	private boolean actionResult(ResponseBase response) {
		try {
			CommonResponse reply = (CommonResponse) response.getData();
			// On a "00" reply the offset just sent becomes the saved resume point before progress
			// is reported.
			if ("00".equals(reply.getResponseResult())) {
				bean.setSaveSize(position);
				DbUtils.create(mContext).saveOrUpdate(bean);
				// mContext is static and is null once any upload has reset, in which case progress
				// is skipped.
				if (mContext != null) {
					if(progressListener == null){
						progressListener = new ProgressListenerImp();
					}
					progressListener.progress(fileSize, position, mContext, this.filename);
				}
				Log.e("===================", "packageIndex=" + packageIndex);
			} else {
				// An "FF" reply clears the saved offset so the next attempt starts from byte 0;
				// any other code keeps the last saved offset. Either way false makes the caller
				// reset.
				if ("FF".equals(reply.getResponseResult().toUpperCase())) {
					bean.setSaveSize(0);
					DbUtils.create(mContext).saveOrUpdate(bean);
				}

				Log.e("===========", reply.getResponseResult() + "出错啦。。。");
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			// A database failure also counts as a rejected reply.
			return false;
		}
        return true;
	}
}
