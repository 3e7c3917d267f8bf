package com.autonavi.library.net.tcp;

import com.autonavi.dog.library.net.Tools;

/***************************************************
 * 功    能：命令编码工具类
 * 註    釋：将通用的一些命令编码方法归类
 **************************************************/
public class EncodeUtil {
	public static final String SEPARATOR = "#";
	public static final String ENCODING_TYPE = "gbk";
	
	/***************************************************
	  * 功    能：生成编码后的命令字符串
	  * 命令名称： 8103 - 设置终端参数
	  * @param paramId  ：参数ID
	  * @param phoneNo ：终端手机号
	  * @param paramData：参数数据
	  * @param paramLength：不为 -1 时参数数据先按该长度转为16进制
	 **************************************************/
	public static String makeSingleSetting(String paramId, String phoneNo, String paramData, int paramLength) {
		if(paramLength!=-1){
			paramData = Tools.convertToHex(paramData, paramLength);
		}
		// Body layout: count "01", 8-hex-digit parameter id, 1-byte data length, data.
		return makeEncodedMessage("8103", "01" + Tools.buZero(paramId, 8) + Tools.convertToHex(String.valueOf(Tools.fromHexString(paramData).length), 2) + paramData, phoneNo);
	}
	
	/***********************************
	  * 方法说明：生成编码后的命令字符串（带16位地址）
	  * @param messageId  消息的ID
	  * @param messageBody消息体
	  * @param phoneNo    终端手机号
	  * @return String 编码后的命令字符串
	
	 **********************************/
	public static String makeEncodedMessage(String messageId,String messageBody,String phoneNo) {
		// The head registers the serial number in CachedMessageIndex, so every encoded message
		// creates a cache entry.
		String msgHead = makeMeesageHead(messageId,messageBody,phoneNo);
		// 校验码
		String verCode = makeVercode(msgHead + messageBody);
		return escapeEncode(msgHead + messageBody + verCode);
		
		
	}
	/***************************************************
	  * 功    能：生成当前编码的消息头
	  * @param  messageId 消息的ID
	  * @param  messageBody 消息体数据
	  * @param  phoneNo : 手机号
	  * 说明：每次重启设置流水号为 0
	 **************************************************/
	 public static String makeMeesageHead(String messageId, String messageBody, String phoneNo) {
		 // This assigns the serial number, so each call to this method uses up one number.
		 String serialNumber = EncodeTools.getInstance().getSerialNumber();
		 CachedMessageIndex.put(serialNumber, messageId);
		 
		 phoneNo = Tools.buZero(phoneNo, 16);
		 // The body-properties field holds the body's byte count, e.g. a 6-byte body gives "0006".
		 int len = Tools.fromHexString(messageBody).length;
		 String msgBodyProps = Tools.convertToHex(String.valueOf(len), 4);
		 
		 return messageId + phoneNo + serialNumber + msgBodyProps;
	}
	
	/***********************************
	  * 方法说明：生成校验位
	  * @param msg 消息内容
	  * @return String 16进制形式存储的校验和
	
	 **********************************/
	 public static String makeVercode(String msg){
		 byte[] mssageBody = Tools.fromHexString(msg);
		 byte sum = Tools.checkData(mssageBody);
		 return Tools.bytesToHexString(new byte[]{sum});
	}
	
	/***************************************************
	  * 功    能：生成编码后的命令字符串
	  * 命令名称： 8103 - 设置终端参数
	  * @param paramId  ：参数ID
	  * @param phoneNo ：终端手机号
	  * @param paramData：参数数据（请将中文转16进制后在传）
	  * @param paramLength：不为 -1 时参数数据先按该长度转为16进制
	 **************************************************/
	public static String makeSingleSetting(int paramId, String phoneNo, String paramData,int paramLength) {
		if(paramLength!=-1){
			paramData = Tools.convertToHex(paramData, paramLength);
		}
		return makeEncodedMessage("8103", "01" + Tools.buZero( Integer.toHexString(paramId), 8) + Tools.convertToHex(String.valueOf(Tools.fromHexString(paramData).length), 2) + paramData, phoneNo);	
	}

	/*********************************** 
	 * description: escape encode
	 * 消息首尾加 8e 标识，内容中的字节转义：
		 *    8e  → 8d 02
		 *    8d  → 8d 01
	 *
	 * @param 原消息
	 * @return string 加过8E，转义后的的消息
	
	 **********************************/
	public static String escapeEncode(String msg) {
		// Walks two hex characters at a time, so the input must be a whole number of bytes.
		msg = msg.toLowerCase();
		StringBuffer temp = new StringBuffer();
		for(int i=0;i<msg.length();i+=2){
			String nStr = msg.substring(i,i+2);
			if("8e".equals(nStr)){
				temp.append("8d02");
			}else if("8d".equals(nStr)){
				temp.append("8d01");
			}else{
				temp.append(nStr);
			}
		}
		temp.insert(0, "8e");
		temp.append("8e");
		return temp.toString();
	}
	
	/***********************************
	 * description: escape decode ,the contrary rule with the escape encode
	 * 转义还原：
		 *    8d 01  → 8d
		 *    8d 02  → 8e
	 *
	 * @param 原转义消息
	 * @return string 原消息
	
	 **********************************/
	public static String escapeDecode(String msg) {
		// Byte by byte, as the replies are decoded; the flag bytes are kept in the output.
		return Tools.escapeParse(msg);
	}
}
