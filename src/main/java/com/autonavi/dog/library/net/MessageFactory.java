/*
 * Builds the outgoing binary messages of the device protocol: each public byte[] method turns
 * entities or plain arguments into a hex-digit payload and hands it to
 * EncodeUtil.makeEncodedMessage with a command id and the phone IMEI from Util.getTelephoneImei.
 * The resulting hex string is converted to bytes with Tools.fromHexString. The String helpers lay
 * out fixed-width fields in a set order, mostly as hex from Integer.toHexString, each passed to
 * Tools.buZeroByString with its width. Batch builders prefix each record with its byte length,
 * taken as half its hex length. Several builders also write the message to Log or to a text file
 * through Logger.
 */
package com.autonavi.dog.library.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.dog.library.entity.EyeUploadBean;
import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.entity.PeccancyEntity;
import com.autonavi.dog.library.entity.UserEntity;
import com.autonavi.dog.library.utils.Logger;
import com.autonavi.dog.library.utils.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MessageFactory {
	//文件发送类型
	public static int FILE_TYPE_VIDEO = 1;
	//文件类型
	public static int FILE_TYPE_IMAGE = 0;
	/**
	 * Encoding codes that fileUploadImg and fileUploadVideo pair with the type constants; like the
	 * two fields above, these are static but not final, so an assignment anywhere changes every
	 * later upload.
	 */
	public static int FILE_CODE_AVI = 1;
	public static int FILE_CODE_JPG = 0;
	/**
	 * Lays out one GPS record as state (width 2), lat and lon (8 each), height, speed and angle (4
	 * each), then getTime() appended unchanged. That gives 30 hex digits plus the time text; the
	 * batch builders count bytes as string.length()/2, so time text of odd length would make that
	 * count round down.
	 */
	public static String beanToHexString(GpsEntity gpsEntity) {
		StringBuffer buffer = new StringBuffer();
		// State goes through String.valueOf, so it is written in decimal: state 12 becomes "12",
		// not "0c".
		buffer.append(Tools.buZeroByString(String.valueOf(gpsEntity.getState()), 2));
		// Lat and lon are written from the entity's int values; a negative value gives the full
		// eight-digit two's-complement form, for example -1 as "ffffffff".
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getLat()), 8));
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getLon()), 8));
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getHeight()), 4));
		// Speed is scaled by 10 and truncated: 12.57 gives 125, written as "7d".
		buffer.append(Tools.buZeroByString(Integer.toHexString((int) (gpsEntity.getSpeed()*10)), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getAngle()), 4));
		buffer.append(gpsEntity.getTime());
		
		return buffer.toString();
	}
	
	/**
	 * Weather query payload: only lat and lon (8 hex digits each) and the time text, in the same
	 * order as the full record.
	 */
	public static String beanToHexStringWeat(GpsEntity gpsEntity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getLat()), 8));
		buffer.append(Tools.buZeroByString(Integer.toHexString(gpsEntity.getLon()), 8));
		buffer.append(gpsEntity.getTime());
		
		return buffer.toString();
	}
	
	/**
	 * Payload for the data-download requests: new data version times 10, sequence number and
	 * version, each at width 4; a data version of 1.5 gives 15, written "f".
	 */
	public static String beanToHexStringEeyeDown(UserEntity userEntity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(Integer.toHexString((int)(userEntity.getNew_dataversion()*10.0)), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(userEntity.getSeq()), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(userEntity.getVersion()), 4));
		return buffer.toString();
	}
	
	/**
	 * Car colour comes first at width 2; then plate, engine and frame numbers are each written as
	 * their UTF-8 byte count (width 2) followed by those bytes in hex, so a 7-byte plate adds "07"
	 * and then 14 hex digits. UTF-8 is a charset every Java runtime supports, so the catch does
	 * not run in practice; if it did, the partly built buffer would be returned.
	 */
	public static String beanToHexStringPeccancy(PeccancyEntity peccancyEntity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(Integer.toHexString(peccancyEntity.getCarColor()), 2));
		try {
			byte[] bytes = peccancyEntity.getCarNum().getBytes("UTF-8");
			buffer.append(Tools.buZeroByString(Integer.toHexString(bytes.length), 2));
			buffer.append(Tools.buZeroByString(Tools.bytesToHexString(bytes), bytes.length*2));

			bytes = peccancyEntity.getEngineNum().getBytes("UTF-8");
			buffer.append(Tools.buZeroByString(Integer.toHexString(bytes.length), 2));
			buffer.append(Tools.buZeroByString(Tools.bytesToHexString(bytes), bytes.length*2));
			
			bytes =  peccancyEntity.getCarFrame().getBytes("UTF-8");
			buffer.append(Tools.buZeroByString(Integer.toHexString(bytes.length), 2));
			buffer.append(Tools.buZeroByString(Tools.bytesToHexString(bytes), bytes.length*2));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
	/**
	 * The login payload is only the version, at width 4.
	 */
	public static String beanToHexStringUser(UserEntity userEntity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(Integer.toHexString(userEntity.getVersion()), 4));
		return buffer.toString();
	}
	
	public static byte[] login(UserEntity userEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.LOGIN_ID, beanToHexStringUser(userEntity), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * The heartbeat carries an empty payload, so the message is formed from the command id and
	 * IMEI alone.
	 */
	public static byte[] heartbeat(Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.HEARTBEAT, "", Util.getTelephoneImei(context));
		Log.e("heartbeat", msg);
		return Tools.fromHexString(msg);
	}
	
	/**
	 * The payload starts with the record count at width 2 and a mode byte: "00" when hasup is true
	 * and "01" otherwise.
	 */
	public static byte[] traffic(ArrayList<GpsEntity> mList, Context context, boolean hasup) {
		StringBuffer fsBuffer = new StringBuffer();
		//数据条数
		fsBuffer.append(Tools.buZeroByString(Integer.toHexString(mList.size()), 2));
		
		if (hasup) {
			fsBuffer.append("00");
		}else {
			fsBuffer.append("01");
		}
		// 非上传模式下每一条都填入最后一个点
		for (int i = 0; i < mList.size(); i++) {
			if (hasup) {
				String string = beanToHexString(mList.get(i));
				// Each record is preceded by its byte length: 30 fixed hex digits plus a 12-digit
				// time would give 42/2 = 21, written "15".
				fsBuffer.append(Tools.buZeroByString(Integer.toHexString(string.length()/2), 2));
				fsBuffer.append(string);
			}else {
				// mList.size()-1 is only reached inside the loop, so an empty list yields count
				// "00", the mode byte and no records; with three points and hasup false, the last
				// point is written three times.
				String string = beanToHexString(mList.get(mList.size()-1));
				fsBuffer.append(Tools.buZeroByString(Integer.toHexString(string.length()/2), 2));
				fsBuffer.append(string);
			}
		}
		
		
		
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.TRAFFIC_ID, fsBuffer.toString(), Util.getTelephoneImei(context));
		// Every traffic message is also appended to traffic.txt through Logger before it is
		// returned.
		Logger.writeFileToSDFormat("SEND="+msg+"\n", "traffic.txt");
		return Tools.fromHexString(msg);
	}
	
	
	public static byte[] wzUpload(GpsEntity gpsEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.LOCATION_ID, beanToHexString(gpsEntity), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Same count-plus-length-prefixed layout as traffic but without the mode byte, sent under the
	 * literal command id "70" rather than a DefaultMessageFactory constant.
	 */
	public static byte[] wzUploadBatch(ArrayList<GpsEntity> mList, Context context) {
		StringBuffer fsBuffer = new StringBuffer(Tools.buZeroByString(Integer.toHexString(mList.size()), 2));
		for (int i = 0; i < mList.size(); i++) {
			String string = beanToHexString(mList.get(i));
			fsBuffer.append(Tools.buZeroByString(Integer.toHexString(string.length()/2), 2));
			fsBuffer.append(string);
		}
		
		String msg = EncodeUtil.makeEncodedMessage("70", fsBuffer.toString(), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	public static byte[] eeyeDown(UserEntity userEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.EYE_DOWN_ID, beanToHexStringEeyeDown(userEntity), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Identical to eeyeDown except that the hex message is also logged.
	 */
	public static byte[] eeyeDown2(UserEntity userEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.EYE_DOWN_ID, beanToHexStringEeyeDown(userEntity), Util.getTelephoneImei(context));
		Log.e("发送---->", msg);
		return Tools.fromHexString(msg);
	}
	
	public static byte[] registerPeccancy(PeccancyEntity peccancyEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.REGISTER_PECCANCY_ID, beanToHexStringPeccancy(peccancyEntity), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	public static byte[] getPeccancyCount(Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.GET_PECCANCY_COUNT_ID, "", Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Two versions at width 4 each, version first and curVersion second.
	 */
	public static byte[] getViolationVersion(int version, int curVersion, Context context) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(Integer.toHexString(version), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(curVersion), 4));
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.VIOLATION_VERSION, buffer.toString(), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Reuses the eeyeDown payload layout under the DOWN_DATA_VIOLATION id.
	 */
	public static byte[] downloadViolationData(UserEntity userEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.DOWN_DATA_VIOLATION, beanToHexStringEeyeDown(userEntity), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	public static byte[] getWeather(GpsEntity gpsEntity, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.WEATHER_ID, beanToHexStringWeat(gpsEntity), Util.getTelephoneImei(context));
		Log.e("weather", msg);
		return Tools.fromHexString(msg);
	}
	
	/**
	 * dmcode is passed as the payload with no conversion, unlike the entity-based builders.
	 */
	public static byte[] registerDevice(String dmcode, Context context) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.REIGSTER_DEVICE_ID, dmcode, Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Writes a readable summary of the bean to cmd.txt, then builds the same first seven fields as
	 * beanToHexString. These are followed by type, limit speed and direction (width 4 each) and
	 * opType (width 2).
	 */
	public static String eyeBeanToHexString(EyeUploadBean eyeUploadBean) {
		String string = "state:"+eyeUploadBean.getState()+" lat:"+eyeUploadBean.getLat()
			+" lon:"+eyeUploadBean.getLon()+" height:"+eyeUploadBean.getHeight()
			+" speed:"+eyeUploadBean.getSpeed()+" angle:"+eyeUploadBean.getAngle()+" type:"+eyeUploadBean.getType()
			+" limitspeed:"+eyeUploadBean.getLimitSpeed()+" direction;"+eyeUploadBean.getDirection()
			+" opType:"+eyeUploadBean.getOpType();
		Logger.writeFileToSDFormat("电子眼="+string+"\n", "cmd.txt");
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(String.valueOf(eyeUploadBean.getState()), 2));
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getLat()), 8));
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getLon()), 8));		
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getHeight()), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString((int)((eyeUploadBean.getSpeed()*10))), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getAngle()), 4));
		buffer.append(eyeUploadBean.getTime());
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getType()), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getLimitSpeed()), 4));
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getDirection()), 4));	
		buffer.append(Tools.buZeroByString(Integer.toHexString(eyeUploadBean.getOpType()), 2));	
		
		return buffer.toString();
	}
	
	public static byte[] eyeUpload(EyeUploadBean eyeUploadBean, Context context) {		
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.EYE_UPLOAD_ID, eyeBeanToHexString(eyeUploadBean), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}
	
	/**
	 * Type is written in decimal through String.valueOf; lat and lon are multiplied by 1,000,000
	 * and truncated, so 39.906 gives 39906000, written "260ead0" before the width-8 step.
	 */
	public static byte[] uploadAlarm(int type, double lat, double lon, String name, Context context, String time) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(String.valueOf(type), 2));
		buffer.append(Tools.buZeroByString(Integer.toHexString((int)(lat*1000000)), 8));
		buffer.append(Tools.buZeroByString(Integer.toHexString((int)(lon*1000000)), 8));
		
		// time is appended as given, only passed through the width-8 step, with no hex conversion
		// here.
		buffer.append(Tools.buZeroByString(time, 8));
		// name uses the platform default charset and, unlike the peccancy strings, has no length
		// prefix, so it runs to the end of the payload.
		byte[] bytes = name.getBytes();
		buffer.append(Tools.bytes2HexString(bytes));
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.UPLOAD_ALARM, buffer.toString(), Util.getTelephoneImei(context));
		Log.e("ALARM", msg);
		return Tools.fromHexString(msg);
	}
	/**
	 * @param type:1是视频
	 * @param code:文件编码类型,AVI为1,JPG为0
	 * @param show:文件是否需要显示
	 * @param fileId:文件id(时间戳的十六进制)
	 * @param curIndex:当前发送分包的偏移量
	 * @param content:当前要发送分包数组中的内容值
	 */
	public static String fileInfoToHxtString(int type, 
			int code, int show, long fileId, long curIndex, 
			byte[] content, String path) {
		// Type, code and show go in as decimal at width 2 each, and fileId and curIndex as hex at
		// width 8; a fileId of 1700000000 becomes "6553f100".
		StringBuffer buffer = new StringBuffer();
		buffer.append(Tools.buZeroByString(String.valueOf(type), 2));
		buffer.append(Tools.buZeroByString(String.valueOf(code), 2));
		buffer.append(Tools.buZeroByString(String.valueOf(show), 2));
		buffer.append(Tools.buZeroByString(Long.toHexString(fileId), 8));
		buffer.append(Tools.buZeroByString(Long.toHexString(curIndex), 8));
		// A null or empty path becomes a zero length field with no bytes. Otherwise the path's
		// default-charset byte count (width 4) precedes its bytes, so "a.jpg" gives "5" and then
		// 10 hex digits.
		if (TextUtils.isEmpty(path)) {
			buffer.append(Tools.buZeroByString("0", 4));
		} else {
			buffer.append(Tools.buZeroByString(Integer.toHexString(path.getBytes().length), 4));
			buffer.append(Tools.bytesToHexString(path.getBytes()));
		}	
		// The chunk content comes last and has no length of its own, so its size is whatever
		// remains of the payload.
		buffer.append(Tools.bytesToHexString(content));
		
		// Only logs the hex length of this chunk when fileId is 203; the result is unchanged.
		if (fileId == 203) {
			Log.e("---------------->", "============"+Tools.bytesToHexString(content).length());
		}
		
		return buffer.toString();
	}
	/**
	 * 文件上传接口
	 */
	public static byte[] fileUpload(int type, int code, 
			int show, long fileId, long curIndex, 
			byte[] content, Context context, String path) {
		String msg = EncodeUtil.makeEncodedMessage(DefaultMessageFactory.FILE_UPLOAD_ID, 
			fileInfoToHxtString(type, code, show, fileId, curIndex, content, path), Util.getTelephoneImei(context));
		return Tools.fromHexString(msg);
	}

	public static byte[] fileUploadImg(long fileId, long curIndex, 
			byte[] content, Context context, String path) {
		// Fixes type and code to the image constants (both 0) and show to 0.
		return fileUpload(FILE_TYPE_IMAGE, FILE_CODE_JPG, 0, fileId, curIndex, content, context, path);
	}
	public static byte[] fileUploadVideo(long fileId, long curIndex, 
			byte[] content, Context context, String path) {
		// Uses the video type and AVI code (both 1), with show 0.
		return fileUpload(FILE_TYPE_VIDEO, FILE_CODE_AVI, 0, fileId, curIndex, content, context, path);
	}
	
	//同步imsi
	public static byte[] syncIMSI(Context context) {
		String str = Util.getTelephoneIMSI(context);
		// The IMSI string goes through Tools.buZero with width 16 before being sent as the
		// payload, and the message is logged.
		str = Tools.buZero(str, 16);
		String message = EncodeUtil
			.makeEncodedMessage(DefaultMessageFactory.SCYN_IMSI, str, Util.getTelephoneImei(context));
		Log.e("CMD IMSI", message);
		return Tools.fromHexString(message);
	}
	//登录验证命令
	public static byte[] yicheLogin(Context context) {
		// The yiche builders take their command ids from YiCheMessageFactory and append each
		// message to yiche.txt through Logger.
		String message = EncodeUtil
				.makeEncodedMessage(YiCheMessageFactory.YICHE_LOGIN, "", Util.getTelephoneImei(context));
		Logger.writeFileToSDFormat(message, "yiche.txt");
		return Tools.fromHexString(message);
	}
	
	//错误上报命令
	public static byte[] yicheErrorReport(Context context, byte errorType) {
		// Byte.toString gives decimal text, so error type 5 is "5" before the width-2 step, and a
		// negative byte keeps its minus sign.
		String str = Byte.toString(errorType);
		str = Tools.buZeroByString(str, 2);
		
		String message = EncodeUtil
				.makeEncodedMessage(YiCheMessageFactory.YICHE_ERROR_REPORT, str, Util.getTelephoneImei(context));
		
		Logger.writeFileToSDFormat(message, "yiche.txt");
		return Tools.fromHexString(message);
	}
	
	//心跳命令
	public static byte[] yicheHeartbeat(Context context) {
		String message = EncodeUtil
			.makeEncodedMessage(YiCheMessageFactory.YICHE_HEARTBEAT, "", Util.getTelephoneImei(context));
		Logger.writeFileToSDFormat(message, "yiche.txt");
		return Tools.fromHexString(message);
	}
	
	//GPS上传
	public static byte[] yicheLocationUpload(GpsEntity gpsEntity, Context context) {
		// Reuses the standard GPS record layout from beanToHexString under the yiche location id.
		String hexString = beanToHexString(gpsEntity);
		String message = EncodeUtil
			.makeEncodedMessage(YiCheMessageFactory.YICHE_LOCATION_ID, hexString, Util.getTelephoneImei(context));
		Logger.writeFileToSDFormat(message, "yiche.txt");
		return Tools.fromHexString(message);
	}
	
	//GPS批量上传
	public static byte[] yicheLocationUploadBatch(ArrayList<GpsEntity> mList, Context context) {
		// Same length-prefixed batch layout as wzUploadBatch, sent under the yiche batch id.
		StringBuffer fsBuffer = new StringBuffer(Tools.buZeroByString(Integer.toHexString(mList.size()), 2));
		for (int i = 0; i < mList.size(); i++) {
			String string = beanToHexString(mList.get(i));
			fsBuffer.append(Tools.buZeroByString(Integer.toHexString(string.length()/2), 2));
			fsBuffer.append(string);
		}
		
		String message = EncodeUtil.makeEncodedMessage(YiCheMessageFactory.YICHE_LOCATION_BATCH_ID, fsBuffer.toString(), Util.getTelephoneImei(context));
		Logger.writeFileToSDFormat(message, "yiche.txt");
		return Tools.fromHexString(message);
	}
	
	
}
