/*
 * Hands out message serial numbers from one process-wide counter, converted with
 * Tools.convertToHex at width 4.
 */
package com.autonavi.library.net.tcp;

import com.autonavi.dog.library.net.Tools;

import java.util.concurrent.atomic.AtomicInteger;

/***************************************************
 * 功    能：命令编码工具类
 * 註    釋：将通用的一些命令编码方法归类
 **************************************************/
public class EncodeTools {
	public static final EncodeTools INSTANCE = new EncodeTools();
	
	public AtomicInteger msgSerialNumber = new AtomicInteger(0); // 当前消息流水号
	
	public static EncodeTools getInstance() {
		return INSTANCE;
	}
	
	
	/***************************************************
	 * 功    能：获取当前（最近一次生成的）消息流水号
	 **************************************************/
	public String getCurSerialNumber() {
		int i = msgSerialNumber.get();
		// The counter already points past the last number issued: after 5 was handed out it holds
		// 6, so 5 is converted again.
		return Tools.convertToHex(String.valueOf(i - 1), 4);
	}
	
	/***************************************************
	 * 功    能：生成消息流水号
	 **************************************************/
	public String getSerialNumber() {
		// Once the counter passes 0xffff it starts again at 0, so issued numbers stay within two
		// bytes.
		if (msgSerialNumber.get() > 0xffff) {
			msgSerialNumber.set(0);
		}
		
		int i = msgSerialNumber.getAndIncrement();
		
		return Tools.convertToHex(String.valueOf(i), 4);
	}
	
	
	
}
