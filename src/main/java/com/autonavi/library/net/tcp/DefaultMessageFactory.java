/*
 * Parses one received frame into a ResponseBase. It reads the serial number from the decoded hex
 * text and looks up the command word that was cached for it when the request was sent. For the two
 * command words it knows, it extracts the UTF-8 body that follows an 18-byte header. The cache
 * entry is removed after each parsed frame, so a second reply with the same serial number gets a
 * null command word.
 */
package com.autonavi.library.net.tcp;

import com.autonavi.dog.library.net.Tools;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/****************************************************************************
 * 功    能：默认接收到的消息处理工厂
 ***************************************************************************/
public class DefaultMessageFactory implements IMessageFactory {

	public static String TRAFFIC_ID = String.valueOf(0x1e);
	public static String WEATHER_ID = String.valueOf(0x3c);
	
	// 最小数据包字节数
	private static final int MIN_MESSAGE_LENGTH = 32;
	
	
	@Override
	public ResponseBase readMessage(byte[] bytes) {
		// 数据不完整，不解析
		if (bytes.length < MIN_MESSAGE_LENGTH) {
			// Frames shorter than 32 bytes give null, which getResponse does not count as an
			// answer.
			return null;
		}
		
		ResponseBase rspBase = null;
		
		// 数据转换，十六进制编码并去除转义字符
		String decodeStr = EncodeUtil.escapeDecode(Tools.bytes2HexString(bytes));
		
		// 拿到流水号
		String serialNumber = decodeStr.substring(28, 32);
		// Hex characters 28 to 31 are bytes 14 and 15 of the frame; an unknown serial number gives
		// a null command word and a ResponseBase with no data.
		String messageId = CachedMessageIndex.get(serialNumber);
		
		rspBase = new ResponseBase();
		
		rspBase.setCmdKey(messageId);
		
		if (TRAFFIC_ID.equals(messageId)) {
			String hexStr = Tools.escapeParse(Tools.bytes2HexString(bytes));
			byte[] temp = Tools.fromHexString(hexStr);
			// Byte 17 must be 0, and bytes 12 and 13 hold a length whose value minus 4 is the body
			// size, starting at byte 18.
			if (temp.length > 18 && temp[17] == 0 // 不等于0，则表示没有应答成功，该消息不再进行处理
					&& hasBody(temp, Integer.parseInt(hexStr.substring(24, 28), 16))) {
				String length = hexStr.substring(24, 28);
				int size = Integer.parseInt(length, 16);
				
				// For example, a length of 0x0010 gives 12 body bytes, temp[18] to temp[29], and
				// hasBody needs temp to be at least 30 bytes long.
				int len = size - 4;
				byte[] textBytes = new byte[len];
	            for (int j = 0; j < textBytes.length; j++) {
	            	textBytes[j] = temp[j + 18];
	            }
	            String data = null;
	            try {
					data = new String(textBytes, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	            rspBase.setData(data);
			}
		} else if (WEATHER_ID.equals(messageId)) {
			
			String hexStr = Tools.escapeParse(Tools.bytes2HexString(bytes));
			byte[] temp = Tools.fromHexString(hexStr);
			if (temp.length > 18 && temp[17] == 0 // 不等于0，则表示没有应答成功，该消息不再进行处理
					&& hasBody(temp, (short)((transferToUnsigned(temp[12])<<8) | transferToUnsigned(temp[13])))) {
				// Cast to short, a length above 0x7fff turns negative, and hasBody has already
				// rejected it.
				short size= (short)((transferToUnsigned(temp[12])<<8) | transferToUnsigned(temp[13])); 
				
				int len = size - 4;
				byte[] textBytes = new byte[len];
	            for (int j = 0; j < textBytes.length; j++) {
	            	textBytes[j] = temp[j + 18];
	            }
	            String data = null;
	            try {
					data = new String(textBytes, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	            
	            // An empty body is stored as an empty string without the prefix.
	            if(!TextUtils.isEmpty(data)){
	            	data = "当前天气：" + data;
	            	rspBase.setData(data);
	            	Log.d("---->", data);
	            }else{
	            	rspBase.setData("");
	            }
			}
		}
		
		// 使用完毕，删除缓存
		CachedMessageIndex.remove(serialNumber);
		
		return rspBase;
	}
	
	/**
	 * True when size minus 4 bytes fit after the 18-byte header; a size under 4 gives false.
	 */
	private boolean hasBody(byte[] temp, int size) {
		int len = size - 4;
		return len >= 0 && len <= temp.length - 18;
	}
	
	/**
	 * Turns a signed byte into 0 to 255, so -1 becomes 255 and the two length bytes combine as
	 * unsigned.
	 */
	private int transferToUnsigned(byte v) {
		if (v < 0)
			return (v + 256);
		return v;
	}

}
