/*
 * Appends one-line records to the path held in logBasePath, which starts at the external storage
 * root and grows by each setPath suffix. setCanWirte turns writing on or off for every later call
 * to e. Each record carries a timestamp, device model, SDK level and release, then the tag and
 * text.
 */
package com.autonavi.library.log;

import android.os.Build;
import android.os.Environment;

import com.autonavi.library.manager.FileManager;
import com.autonavi.library.utils.StringUtil;

public class MyLogger {
	public static String logBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static boolean can = true;

	public void setPath(String iPath) {
		// Each call appends to the current value, so two calls with "/a" leave root + "/a/a".
		logBasePath = logBasePath + iPath;
	}

	public static void setCanWirte(boolean ican) {
		can = ican;
	}
	/**
	 * 将log信息写入到文件上
	 * @param tag
	 * @param text
	 */
	public static void e(String tag, String text) {
		if(!can){
			return;
		}
		String now = StringUtil.dateTimeToStr(System.currentTimeMillis(), "yyyy-MM-dd hh:mm:ss");
		StringBuffer sbf = new StringBuffer();
		sbf.append(now).append("-->MODEL").append(Build.MODEL).append("-->SDK")
				.append(Build.VERSION.SDK_INT).append("-->version")
				.append(Build.VERSION.RELEASE).append("#######").append(tag)
				.append(text).append("\r\n");
		// A failed write is caught and dropped, so the caller is not interrupted.
		try {
			FileManager.writeFileData(logBasePath, sbf.toString(), true);
		} catch (Exception e) {
		}
	}

}
