/*
 * Sends a command over TCP and hands each reply frame to every registered ResponseCallback.
 * request starts either a one-shot RequestSocketThread, which connects, writes once and polls
 * getResponse until a frame parses to a non-null ResponseBase, or a GetMessageSocketThread, which
 * connects, writes once and then polls getMessage until stopThread. Each thread owns a new
 * SocketFactory, so the socket, the pending partial frame and the message factory belong to one
 * connection, while callbackList is static and shared by all threads. Both threads also record the
 * target on their outer factory, which is sf when started through request.
 */
package com.autonavi.library.net.tcp;

import android.util.Log;

import com.autonavi.dog.library.net.Tools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/****************************************************************************
 * 功    能：Socket工厂
 * 备    注：Socket的连接目前支持 长连接(收发消息) 和 一次链接(收发一次消息)
 * 		可设置接收到的消息的处理工厂，在默认情况下使用DefaultMessageFactory
 ***************************************************************************/
public class SocketFactory {
	/**
	 * Outer instance for the threads that request creates; they write only its target address and
	 * port.
	 */
	public static SocketFactory sf = new SocketFactory();
	public String TAG = SocketFactory.class.getSimpleName();
	
	/**
	 * Created by connect only while null, and reset to null by closeSocket.
	 */
	public Socket socket = null;
	/**
	 * Shared by all reader threads; access is guarded by SocketFactory.class.
	 */
	public static ArrayList<ResponseCallback> callbackList = new ArrayList<ResponseCallback>();
	/**
	 * Stays as set by setMessageFactory; when none was set, a DefaultMessageFactory is installed
	 * on the first read.
	 */
	public IMessageFactory messageFactory;
	// The unfinished frame of the last reads.
	public ByteArrayOutputStream pending = new ByteArrayOutputStream();
	
	// 目标IP地址
	public String targetIpAddress = null;
	// 目标端口
	public int targetPort = 0;
	public static boolean ISLONG_CONNECTION;
	
	/** 
	 * 在getMessage 中未收到消息时的等待间隔,默认2000毫秒为 2秒；(毫秒)
	 */
	public static int GET_MESSAGE_TIMEINTERVAL = 2000; 
	 
	/**
	 * 请求Socket并获取返回的内容
	 * 			应答调用ResponseCallback.callback()方法
	 * 短连接使用RequestSocketThread线程进行发送数据，收到数据后，该线程结束。
	 * 长链接使用GetMessageSocketThread线程，持续接收消息。
	 * 两种线程都会把该工厂的ip和端口设置为本次请求的目标
	 *
	 * @param ifGetMessage 是否是长链接
	 * @param commandContent 发送的命令字
	 * @param targetIP 目标主机IP
	 * @param targetPort 目标端口
	 * @return the started GetMessageSocketThread or RequestSocketThread, whose stopThread ends it
	 */
	public static Runnable request(boolean ifGetMessage, byte[] commandContent, String targetIP, int targetPort) {
		// Either constructor starts its own thread at once, so the returned object is already
		// running.
		if (ifGetMessage) { // 长连接
			return sf.new GetMessageSocketThread(commandContent, targetIP, targetPort);
		} else { // 短连接
			return sf.new RequestSocketThread(commandContent, targetIP, targetPort);
		}
	}
	
	public class RequestSocketThread implements Runnable { // 发一次消息请求
		public byte[] commandContent = null;
		public String targetIP = null;
		public boolean run = true;
		public Thread t;
		public SocketFactory  socketFactory;
		public int targetPort;
		public RequestSocketThread(byte[] commandContent, String targetIP, int targetPort) {
			// A fresh factory per request keeps this connection's socket and pending bytes apart
			// from other threads.
			socketFactory = new SocketFactory();
			
			this.commandContent = commandContent;
			this.targetIP = targetIP;
			this.targetPort = targetPort;
			
			// Only records the last target on the outer factory; the connection itself uses the
			// fields above.
			SocketFactory.this.targetIpAddress = targetIP;
			SocketFactory.this.targetPort = targetPort;
			
			t = new Thread(this);
			t.start();
		}
		@Override
		public void run() {
			try {
				// A failed connect is logged and ends the thread; the socket stays null.
				socketFactory.connect(targetIP, targetPort);
			} catch (UnknownHostException e) {
				Log.d(TAG, "主机 IP 地址无法确定,无法建立连接！ targetIP=" + targetIP + ", targetPort=" + targetPort);
				e.printStackTrace();
				return;
			} catch (IOException e) {
				Log.d(TAG, "访问被拒绝，无法建立连接，请检查网络！ targetIP=" + targetIP + ", targetPort=" + targetPort);
				e.printStackTrace();
				return;
			}
			
			// 发送请求
			socketFactory.sendRequest(commandContent, targetIP);
			// Each read with no parsed frame waits GET_MESSAGE_TIMEINTERVAL before the next poll;
			// the loop ends once a frame parses or stopThread clears run.
			while (run) {
				if (socketFactory.socket != null) {
					if (socketFactory.getResponse()) {
						run = false;
					} else {
						try {
							Thread.sleep(GET_MESSAGE_TIMEINTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		
		/**
		 * 功 能：停止线程
		 **/
		public void stopThread() {
			try {
				run = false;
				commandContent = null;
				targetIP = null;
				// Closing the socket ends the connection the run loop reads from; join waits at
				// most 100 ms for the thread to finish.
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
	
	public class GetMessageSocketThread implements Runnable { // 发起长连接请求，会一直保持
		public byte[] commandContent = null;
		public String targetIP = null;
		
		public boolean ifGetMessage = true;// 启动从服务器获得消息的线程
		public boolean ifSendRequest = true; // 制定是否需要向服务器发送请求
		public boolean ifCycle = true; // 是循环线程
		
		public Thread t;
		public SocketFactory socketFactory;
		public int targetPort;
		public GetMessageSocketThread(byte[] commandContent, String targetIP,int targetPort) {
			socketFactory = new SocketFactory();
			
			this.commandContent = commandContent;
			this.targetIP = targetIP;
			this.targetPort = targetPort;
			
			SocketFactory.this.targetIpAddress = targetIP;
			SocketFactory.this.targetPort = targetPort;
			
			t = new Thread(this);
			t.start();
		}
		@Override
		public void run() {
			try {
				socketFactory.connect(targetIP, targetPort);
			} catch (UnknownHostException e) {
				Log.d(TAG, "主机 IP 地址无法确定,无法建立连接！ targetIP=" + targetIP + ", targetPort=" + targetPort);
				e.printStackTrace();
				return;
			} catch (IOException e) {
				Log.d(TAG, "访问被拒绝，无法建立连接，请检查网络！ targetIP=" + targetIP + ", targetPort=" + targetPort);
				e.printStackTrace();
				return;
			}
			
			// Runs until stopThread clears ifCycle; the command is written only on the first pass,
			// because ifSendRequest is then cleared.
			while (ifCycle) {
				if (ifSendRequest) {
					socketFactory.sendRequest(commandContent, targetIP);
					ifSendRequest = false;
				}
				
				if (ifGetMessage) {
					if (socketFactory.socket != null) {
						// getMessage returns false when nothing was read, and the loop then waits
						// GET_MESSAGE_TIMEINTERVAL.
						if (!socketFactory.getMessage()) {
							try {
								Thread.sleep(GET_MESSAGE_TIMEINTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
		}
		
		public void stopThread() {
			try {
				commandContent = null;
				targetIP = null;
				ifGetMessage = false;
				ifCycle = false;
				// ifCycle and ifGetMessage are cleared before the socket is closed, so the loop
				// leaves on its next check; join waits at most 100 ms.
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
	 * 建立连接：socket 为空时才创建新的连接
	 * 
	 * @param ip
	 * @param port
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	private void connect(String ip, int port) throws IOException {
		setTargetIpAddress(ip); // 设置当前访问的IP地址
		setTargetPort(port); // 设置当前访问的服务器端口号
		// An open socket is kept, so connecting again only updates the recorded target.
		if (socket == null) {
			socket = new Socket(ip, port);
		} 
	}
	
	/**
	 * 实现：数据请求
	 * @param commandContent 命令字
	 * @param targetIP 目标IP地址
	 */
	private void sendRequest(byte[] commandContent, String targetIP) {
		try {
			OutputStream out = null;
			
			// Write failures are only printed, so the caller goes on to read replies either way.
			out = socket.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(out);
	        bos.write(commandContent);
	        bos.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功 能：获取服务器应答
	 * 
	 * @return boolean
	 **/
	private boolean getResponse() {
		boolean isSuccess = false;
		
		try {
			InputStream in = socket.getInputStream();
			// Reads only what is already buffered, with no blocking; each whole frame in it is
			// parsed on its own, and an unfinished one waits in pending for the next read.
			byte[] bytes = new byte[in.available()];
			int count = in.read(bytes);
			
			if (messageFactory == null) {
				messageFactory = new DefaultMessageFactory();
			}
			for (byte[] frame : Tools.takeFrames(pending, bytes, count)) {
				ResponseBase responseBase = messageFactory.readMessage(frame);
				// One non-null frame is enough to report success, even when other frames in the
				// same read gave null.
				if (responseBase != null) {
					isSuccess = true;
				}
				
				ArrayList<ResponseCallback> callbacks;
				// Callbacks run on a copy taken under the class lock, so a callback may add or
				// remove callbacks without disturbing this loop.
				synchronized (SocketFactory.class) {
					callbacks = new ArrayList<ResponseCallback>(callbackList);
				}
				// Every callback also gets null for frames the message factory rejected.
				for (ResponseCallback callback : callbacks) {
					callback.callback(responseBase);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}

	/**
	 * 实    现：  从服务器获取消息(路况和天气)
	 *
	 *@return boolean
	 */
	private boolean getMessage() {
		
		try {
			if (socket == null) { // 代表连接未建立
				return false;
			}
			InputStream in = socket.getInputStream();
			if (in == null) {
				return false;
			}
			// available() may be 0; read then returns 0, and the method returns false so the
			// caller sleeps.
			byte[] bytes = new byte[in.available()];
			int count = in.read(bytes);
			if (count <= 0) {
				return false;
			}
			
			if (messageFactory == null) {
				messageFactory = new DefaultMessageFactory();
			}
			for (byte[] frame : Tools.takeFrames(pending, bytes, count)) {
				ResponseBase responseBase = messageFactory.readMessage(frame);
				
				ArrayList<ResponseCallback> callbacks;
				synchronized (SocketFactory.class) {
					callbacks = new ArrayList<ResponseCallback>(callbackList);
				}
				for (ResponseCallback callback : callbacks) {
					callback.callback(responseBase);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// True tells GetMessageSocketThread to poll again at once without sleeping.
		return true;
	}
	
	/**
	 * 功    能：安全关闭Socket连接
	 **/
	private void closeSocket() {
		try {
			if (socket != null && !socket.isClosed()) { // 如果没关闭就关闭
				socket.close();
			}
			// Clearing the field lets a later connect on this factory open a new socket.
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public String getTargetIpAddress() {
		return targetIpAddress;
	}

	public int getTargetPort() {
		return targetPort;
	}

	public void setTargetIpAddress(String targetIpAddress) {
		this.targetIpAddress = targetIpAddress;
	}

	public void setTargetPort(int targetPort) {
		this.targetPort = targetPort;
	}

	/**
	 * 功能：将普通回调放置在callbackList中保存
	 * @param callback 普通回调
	 **/
	public static void addCallback(ResponseCallback callback) {
		synchronized (SocketFactory.class) {
		// The public field can be set to null from outside, so the list is created again here.
		if (callbackList == null) {
			callbackList = new ArrayList<ResponseCallback>();
		}
		
		// Duplicates are ignored; reader threads iterate a copy taken under the same lock.
		if (!callbackList.contains(callback)) {
			callbackList.add(callback);
		}
		}
	}
	
	public static void removeCallback(ResponseCallback callback) {
		synchronized (SocketFactory.class) {
		if (callbackList != null) {
			// Removing a callback that was never added does nothing.
			callbackList.remove(callback);
		}
		}
	}
	
	/**
	 * 功 能：设置处理消息的工厂
	 * @param messageFactory 处理消息的工厂
	 * */
	public void setMessageFactory(IMessageFactory messageFactory) {
		// Used by every later read on this instance's connection in place of
		// DefaultMessageFactory.
		this.messageFactory = messageFactory;
	}
}
