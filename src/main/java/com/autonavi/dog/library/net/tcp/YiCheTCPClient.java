/*
 * Keeps one process-wide TCP connection in static fields and offers sending, closing, callback
 * registration and upload queueing on top of it. getInstance starts a background connect whenever
 * the socket is missing or closed, and the initing flag lets only one connect run at a time. After
 * a connect, SocketReadThread splits incoming bytes into frames, parses them with
 * YiCheMessageFactory and hands each response to CallbackCache, while mHanler replays the last
 * unsent request. changeNetState reports a state to DogSDK.yicheNetState only when it differs from
 * CURRENT_NET_STATE. Uploads are queued as ProgressBean rows and run by UploadFileThread.
 */
package com.autonavi.dog.library.net.tcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.IMessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.Tools;
import com.autonavi.dog.library.net.YiCheMessageFactory;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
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

public class YiCheTCPClient {

	/**
	 * Static, so a new instance replaces the context for every caller; getInstance rebuilds the
	 * instance when this is null.
	 */
	public static Context mContext;

	public static Socket SOCKET = null;
	public static DataOutputStream OUT = null;
	public static DataInputStream IN = null;
	public static SocketReadThread socketReadThread = null;

	public static YiCheTCPClient INSTANCE = null;
	public static String TCP_IP = "tcp.server.example";
	public static int TCP_PORT = 1777;
	/**
	 * True while a connect thread runs; that thread clears it at its end whether or not it
	 * connected.
	 */
	public static boolean initing = false;

	/**
	 * 当前上传状态
	 */
	public static int CURRENT_NET_STATE = 0;

	public YiCheTCPClient(Context context) {
		mContext = context;
	}

	/**
	 * 得到实例对象的方法
	 */
	public static YiCheTCPClient getInstance(Context context) {
		// A new instance alone does not reconnect; only the socket state below decides that.
		if (INSTANCE == null || mContext == null) {
			INSTANCE = new YiCheTCPClient(context);
		}
		if (SOCKET == null || SOCKET.isClosed()) {
			if (!initing) {
				Log.e("YiCheTCPClient", "initData");
				initing = true;
				INSTANCE.initData();
			}
		}
		return INSTANCE;
	}

	public void changeNetState(int currentState) {
		if (DogSDK.yicheNetState != null) {
			// Repeated states are not reported, and the stored state only changes while a listener
			// is set.
			if (CURRENT_NET_STATE != currentState) {
				DogSDK.yicheNetState.onNetStateChanged(currentState);
				CURRENT_NET_STATE = currentState;
			}
		}
	}

	/**
	 * Set by every request and cleared only after a successful write, so it holds a request made
	 * while disconnected.
	 */
	public byte[] lastRequestData;

	/**
	 * Bound to the looper of the thread that constructs the client, so that thread must have one;
	 * message 1 replays lastRequestData after a connect.
	 */
	public Handler mHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (lastRequestData != null) {
					request(lastRequestData);
				}
			}
		}
	};

	/**
	 * 初始化
	 */
	public void initData() {
		// Callbacks for this customer are dropped before reconnecting.
		CallbackCache.getInstance().removeAllCallback(Customer.YICHE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 连接服务器
					SOCKET = new Socket(TCP_IP, TCP_PORT);
					if (SOCKET.isConnected()) {
						IN = new DataInputStream(SOCKET.getInputStream());
						OUT = new DataOutputStream(SOCKET.getOutputStream());

						// A previous reader is only flagged to stop; it exits after its current
						// blocking read returns.
						if (socketReadThread != null) {
							socketReadThread.toStop();
							Log.e("YiCheTCPClient", "SocketReadThread toStop");
							socketReadThread = null;
						}
						socketReadThread = new SocketReadThread(IN);
						socketReadThread.start();
						Log.e("YiCheTCPClient","SocketReadThread created");

						// The replay is posted only once the streams and the reader exist.
						mHanler.sendEmptyMessage(1);
						// 连接成功/断开恢复
						changeNetState(INetStateListener.NET_CONNECT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.writeFileToSDFormat("NET:" + e.getMessage(),"net.txt");
				}
				initing = false;
			}
		}).start();
	}

	public class SocketReadThread extends Thread {
		public String TAG = "YiCheTCPClient " + SocketReadThread.class.getSimpleName();
		public DataInputStream in = null;
		public IMessageFactory messageFactory;
		/**
		 * Carries leftover bytes between reads for Tools.takeFrames.
		 */
		public ByteArrayOutputStream pending = new ByteArrayOutputStream();
		public boolean STOPED;

		public SocketReadThread(DataInputStream in) {
			this.in = in;
		}

		public boolean isStop() {
			return this.STOPED;
		}

		@Override
		@SuppressLint("NewApi")
		public void run() {
			try {
				while (!this.STOPED) {
					Log.e(TAG, "wait read input message");
					// Each whole frame is parsed on its own, however the reads split or join them.
					byte[] tempbuffer = new byte[512];
					int count = in.read(tempbuffer);
					if (count != -1) {
						if (messageFactory == null) {
							messageFactory = new YiCheMessageFactory();
						}
						for (byte[] frame : Tools.takeFrames(pending, tempbuffer, count)) {
							ResponseBase response = messageFactory
									.readMessage(frame);
							// Responses that parse are passed to CallbackCache.removeCallback; a
							// null result is skipped.
							if (response != null)
								CallbackCache.getInstance().removeCallback(response);
						}
					} else {
						// End of stream stops the loop and closes the socket so the next call reconnects.
						toStop();
						close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any read error closes the connection, and the next getInstance call then
				// reconnects.
				close();
			}
		}

		public void toStop() {
			this.STOPED = true;
		}
	}

	/**
	 * 请求
	 * 
	 * @param data
	 *            发送数据
	 */
	public void request(byte[] data) {
		// Stored first so that a skipped or failed write can be replayed after a reconnect.
		lastRequestData = data;
		try {
			if (SOCKET != null && SOCKET.isConnected()) {
				if (OUT != null) {
					OUT.write(data);
					OUT.flush();
					lastRequestData = null;
					Log.e("---------->", "send data size is " + data.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param filename
	 */
	public void uploadFile(String filename, Context c, int fileType, IProgressListener listener) {
		// While any row is pending, the file is only queued; otherwise an upload starts at once.
		// Either way a row is saved if none exists for this path.
		boolean has = hasCachedFile(c);
		if (!has) {// 有缓存文件，直接进入缓存列表排队，否则上传
			new UploadFileThread(filename, c, TCP_IP, TCP_PORT, fileType, listener);
		}
		cacheUploadFileInfo(filename, c, fileType);
	}

	public void uploadFileByThread(String filename, Context c, int fileType) {
		new UploadFileThread(filename, c, TCP_IP, TCP_PORT, fileType, null);
	}

	/**
	 * 是否有待传缓存文件
	 */
	public static boolean hasCachedFile(Context c) {
		try {
			List<ProgressBean> bls;
			bls = DbUtils.create(c).findAll(ProgressBean.class);
			if (bls != null && bls.size() != 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void cacheUploadFileInfo(String filename, Context c, int fileType) {
		try {
			ProgressBean b = DbUtils.create(c).findById(ProgressBean.class,
					filename);
			// An existing row keeps its saved offset; a new row records the file length as
			// allSize.
			if (b == null) {
				File f = new File(filename);
				ProgressBean bean = new ProgressBean();
				bean.setFileName(filename);
				bean.setFileType(fileType);
				bean.setAllSize(f.length());
				DbUtils.create(c).save(bean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否已经连接
	 */
	public boolean isConnect() {
		return SOCKET != null && SOCKET.isConnected() && OUT != null;
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		// Reported before closing; the reader thread is only flagged to stop, not interrupted.
		changeNetState(INetStateListener.NET_DISCONNECT);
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
	}

	public void addCallback(ResponseCallback callback) {
		CallbackCache.getInstance().addCallback(callback);
	}

}
