/*
 * Runs a CommandUDP through the shared UDPClient and wraps the outcome in an Android Message.
 */
package com.autonavi.library.net.udp;

import android.content.Context;
import android.os.Message;

import java.io.IOException;

public class OperationUDP {

	public static OperationUDP _operation = null;

	public static synchronized OperationUDP getInstance() {
		if (_operation == null) {
			_operation = new OperationUDP();
		}
		return _operation;
	}

	public Message excute(Context context, CommandUDP cmd) {

		return executeUdp(context, cmd);
	}

	/**
	 * 执行Udp
	 *
	 * @param context
	 * 				上下文
	 * @param cmd
	 * 				传入的参数
	 * @return
	 * 				返回的消息
	 */
	public Message executeUdp(Context context, CommandUDP cmd) {
		// Send and receive run on the calling thread, and receive blocks up to the client's
		// timeout. On failure _resData keeps its previous value, but the Message is still returned
		// with obj set to cmd.
		UDPClient client = UDPClient.getInstance(context);
		client.send(cmd._param);
		Message message = new Message();
		message.what = cmd._cmdKey;
		try {
			cmd._resData = client.receive(cmd._messageLength);
		} catch (IOException e) {
			e.printStackTrace();
		}
		message.obj = cmd;

		return message;
	}

}
