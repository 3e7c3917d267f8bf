/*
 * Copies a database file bundled under the app's dbfiles asset folder into DBHelper.DB_PATH, so
 * that DBHelper can open it later. importDB reads the whole asset into memory, then writes it out
 * in one go, replacing any file of the same name. The result is true unless an IOException occurs.
 * DB_PATH is static and only gains its package-name suffix when a DBHelper is constructed, so
 * create a DBHelper before importing or the file is written to the storage root.
 */
package com.autonavi.library.db.simple;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class DBFileImporter {
	public String TAG = DBFileImporter.class.getSimpleName();
	public Context mContext = null;

	/**
	 * 数据库导入器
	 * 
	 * @param context
	 */
	public DBFileImporter(Context context) {
		mContext = context;
	}

	/**
	 * 将asset/dbfiles目录下的数据库拷贝到DBHelper.DB_PATH目录下
	 * 
	 * @param fileName
	 */
	public boolean importDB(String fileName) {
		boolean result = true;
		AssetManager asset = mContext.getAssets();

		int index = fileName.lastIndexOf('/');
		String assetName;
		if (index != -1) {
			// Only the last path segment names the asset, and substring keeps the slash, so
			// "x/y.db" gives "dbfiles/y.db".
			assetName = "dbfiles" + fileName.substring(index);
		} else {
			assetName = "dbfiles/" + fileName;
		}

		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream os = null;
		try {
			is = asset.open(assetName);
			bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(100);

			int current = 0;
			// Reads one byte at a time into a buffer that grows from 100 bytes as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			byte[] data = baf.toByteArray();

			if (data != null) {
				// 保证路径存在
				File dir = new File(DBHelper.DB_PATH);
				dir.mkdirs();
				String filePath = DBHelper.DB_PATH + "/" + fileName;
				File file = new File(filePath);
				Log.d(TAG, "database import ,file path :" + file.getAbsolutePath());
				// 写文件
				os = new FileOutputStream(file);
				os.write(data);
				os.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, "=importDB=" + e.getMessage());
			result = false;
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {

			}
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {

			}
		}

		return result;
	}
}
