/*
 * Decodes incoming frames into ResponseBase objects for the yiche protocol and holds the command
 * ids that the MessageFactory yiche builders send. readMessage converts the bytes to hex and cuts
 * them at the last "8e". It then undoes escaping with EncodeUtil.escapeParse and picks a decoder
 * by the leading four hex digits.
 */
package com.autonavi.dog.library.net;

import android.util.Log;

import com.autonavi.dog.library.net.entity.CommonResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.Logger;

public class YiCheMessageFactory implements IMessageFactory{
	public static String YICHE_LOCATION_ID = "55";
	public static String YICHE_LOCATION_BATCH_ID = "56";
	public static String REIGSTER_DEVICE_ID = "90";
	public static String YICHE_FILE_UPLOAD_ID = "45";
	public static String UPLOAD_ALARM = "43";
	public static String YICHE_LOGIN = "92";
	public static String YICHE_HEARTBEAT = "05";
	public static String YICHE_ERROR_REPORT = "93";
	@Override
	public ResponseBase readMessage(byte[] datas) {
		if (datas == null || datas.length == 0) {
			Log.e("zeng----------->", "received data null");
			return null;
		}
		
		String data = Tools.bytes2HexString(datas);
		// Data after the last "8e" is dropped; if none is found, index is -1, the substring keeps
		// one character, and the length check below returns null.
		int index = data.toLowerCase().lastIndexOf("8e");
		data = data.substring(0, index + 2);
		
		Logger.writeFileToSDFormat("READ="+data+"\n", "yiche.txt");
		// Fewer than 16 hex digits, that is 8 bytes, is treated as an error.
		if (data.length() < 16) {
			Log.e("zeng----------->", "received data error");
			return null;
		}
		
		String msg = EncodeUtil.escapeParse(data);
		Log.e("REC", msg);
		
		ResponseBase response = new ResponseBase();
		
		// The file-upload decoder reads the unescaped message, while the location and common
		// decoders below get the raw received bytes.
		if(msg.startsWith("8e61") || msg.startsWith("8E61")) { //文件上传
			response.setCmdKey(YICHE_FILE_UPLOAD_ID);
			response.setData(MessageDecoder.getCommonResponse(Tools.fromHexString(msg)));
		} else if(msg.startsWith("8e85") || msg.startsWith("8E85")) { //位置上报
			response.setCmdKey(YICHE_LOCATION_ID);
			response.setData(MessageDecoder.getCommonGpsUploadResponse(datas));
		} else if (msg.startsWith("8e80") || msg.startsWith("8E80")) {
			response = createCommonResponse(datas, response);
		} else {
			// Unknown prefixes return a ResponseBase with no key or data set.
			return response;
		}

		return response;
	}
	
	/**
	 * Decodes only the first 20 raw bytes and uses the decoded response id as the command key;
	 * shorter input gives null, which readMessage returns as it is.
	 */
	private ResponseBase createCommonResponse(byte[] data, ResponseBase response) {
		byte[] tempData = new byte[20];
		if (data.length < tempData.length) {
			Log.e("zeng----------->", "received data error");
			return null;
		}
		for (int i = 0; i < tempData.length; i++) {
			tempData[i] = data[i];
		}
		CommonResponse tempResponse = MessageDecoder.getCommonResponse(tempData);
		
		response.setData(tempResponse);
		response.setCmdKey(tempResponse.getResponseID());
		return response;
	}
	
	/**
	 * Maps a two-digit result code to its text; any other code, including null, keeps the default
	 * unknown-error text.
	 */
	private String codeToMessage(String code) {
//		00，成功
//		01，终端未加载；
//		02，终端未激活
//		03，调用平台接口返回code=1000
//		04，平台服务器忙，未返回
//		05，电子狗增量更新总版本与数据不符合
//		06，鉴权不通过，无法使用该接口
		String result = "未知错误";
		if("00".equals(code)) {
			result = "成功";
		}
		else if("01".equals(code)) {
			result = "终端未加载";
		} else if("02".equals(code)) {
			result = "终端未激活";
		} else if("03".equals(code)) {
			result = "调用平台接口返回code=1000";
		} else if("04".equals(code)) {
			result = "平台服务器忙，未返回";
		} else if("05".equals(code)) {
			result = "电子狗增量更新总版本与数据不符合";
		} else if("06".equals(code)) {
			result = "鉴权不通过，无法使用该接口";
		}
		
		return result;
	}
}
