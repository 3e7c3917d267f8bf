/*
 * Sends and receives datagrams over one static DatagramSocket shared through the single UDPClient
 * instance. getInstance recreates that socket whenever it is missing or closed, and send targets
 * the host and port fields, so those must be set before sending.
 */
package com.autonavi.library.net.udp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPClient {

	public String TAG = UDPClient.class.getSimpleName();
	public static DatagramSocket dataGramSocket;
	public String host;
	public int port;
	/**
	 * Receive timeout in milliseconds, applied when a socket is created.
	 */
	public int timeout = 30000;

	public static UDPClient udpClient;

	public UDPClient(Context context) {
		try {
			if (TextUtils.isEmpty(host)) {
				Log.d(TAG, "host is null");
				return;
			}
			if (port == 0) {
				Log.d(TAG, "please set port");
				return;
			}
			// Binds the shared socket to the local port with address reuse only when host is
			// non-empty and port is non-zero; otherwise getInstance creates an unbound socket on
			// an ephemeral port.
			if (dataGramSocket == null) {
				dataGramSocket = new DatagramSocket(null);
				dataGramSocket.setReuseAddress(true);
				dataGramSocket.bind(new InetSocketAddress(port));
				dataGramSocket.setSoTimeout(timeout);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static UDPClient getInstance(Context context) {
		if (udpClient == null) {
			udpClient = new UDPClient(context);
		}
		if (dataGramSocket == null || dataGramSocket.isClosed()) {
			try {
				dataGramSocket = new DatagramSocket();
				// The timeout is copied into the socket only here and in receive, so setTimeOut
				// affects only sockets created afterward.
				dataGramSocket.setSoTimeout(udpClient.timeout);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return udpClient;
	}

	public void close(){
		if(dataGramSocket != null && !dataGramSocket.isClosed()){
			dataGramSocket.close();
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeOut() {
		return timeout;
	}

	/**
	 * 接收返回的udp数据包
	 *
	 * @param length
	 * 			接收返回的数据包的长度
	 */
	public byte[] receive(int length) throws IOException {
		byte[] buffer = new byte[length];
		DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
		if (dataGramSocket.isClosed()){
			dataGramSocket = new DatagramSocket();
			dataGramSocket.setSoTimeout(timeout);
		}
		// Blocks until a datagram arrives or the timeout throws SocketTimeoutException, an
		// IOException. The whole buffer is returned: a 100-byte reply into a 256-byte buffer
		// leaves the last 156 bytes zero.
		dataGramSocket.receive(inPacket);
		return inPacket.getData();
	}

	public void send(byte[] param) {
		try {
			// The host is resolved on each call; lookup and send errors are only printed, so
			// OperationUDP still goes on to wait in receive.
			InetAddress serverAddress = InetAddress.getByName(host);
			DatagramPacket datagramPacket = new DatagramPacket(param,param.length,serverAddress,port);
			datagramPacket.setData(param);
			dataGramSocket.send(datagramPacket);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeOut(int timeOut) {
		this.timeout = timeOut;
	}
}
