/*
 * Appends text lines to files in a dogApp folder under Constant.FILE_ROOT_PATH on external
 * storage. The formatting methods add a second-resolution timestamp and '=' in front and CRLF at
 * the end, then pass the text to writeFileToSD, which does the actual append. ISWRITELOG turns off
 * only the two timestamped variants; writeGPSToSDFormat and direct writeFileToSD calls always
 * write.
 */
package com.autonavi.dog.library.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static boolean ISWRITELOG = true;

	/**
	 * 不带时间
	 * @param logTxt 内容
	 * @param filePath 路径
	 */
	public static void writeFileToSD(String logTxt, String filePath) {
		// Nothing is written unless external storage is mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try {
			String pathName = Constant.FILE_ROOT_PATH + "dogApp/";
			File path = new File(pathName);
			File file = new File(pathName + filePath);
			if (!path.exists()) {
				Log.d("TestFile", "Create the path:" + pathName);
				// mkdir creates only the last directory level, so the parent must already exist
				// for the file to be created.
				path.mkdir();
			}
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + filePath);
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Seeking to the current length makes each write an append.
			raf.seek(file.length());
			// getBytes uses the platform default charset. Any failure is logged once and the text
			// is dropped.
			raf.write(logTxt.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
		}
	}

	/**
	 * 带时间--精确到秒。
	 */
	public static void writeFileToSDFormat(String logTxt, String filePath) {
		if (!ISWRITELOG) {
			return;
		}
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		StringBuffer strBuf = new StringBuffer();
		logTxt = strBuf.append(dateString).append("=").append(logTxt).toString();
		String logInfo = logTxt + "\r\n";
		writeFileToSD(logInfo, filePath);
	}
	
	public static void writeGPSToSDFormat(String logTxt, String filePath) {
		String logInfo = logTxt + "\r\n";
		writeFileToSD(logInfo, filePath);
	}
	
	
	/**
	 * 带时间，写入log.txt
	 **/
	public static void writeFileToSDFormat(String logTxt) {
		if (!ISWRITELOG) {
			return;
		}
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		StringBuffer strBuf = new StringBuffer();
		logTxt = strBuf.append(dateString).append("=").append(logTxt).toString();
		String logInfo = logTxt + "\r\n";
		writeFileToSD(logInfo, "log.txt");
	}

}
