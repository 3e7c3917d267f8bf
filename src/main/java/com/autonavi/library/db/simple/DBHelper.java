/*
 * Wraps one SQLiteDatabase connection to a prebuilt file under DB_PATH. open must succeed before
 * the data methods do anything. Each of them checks isOpen first and, when the helper is closed,
 * returns a sentinel instead of touching SQLite: DB_NOTEXIST for delete, insert and update, null
 * for the queries, and nothing for execSQL. DB_PATH is static, so every instance and
 * DBFileImporter share the directory fixed by the first constructor.
 */
package com.autonavi.library.db.simple;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 直接打开DB_PATH下已存在的数据库文件，数据库不存在时不会创建
 * 
 */
public class DBHelper {
	public SQLiteDatabase sqLiteDatabase = null;
	/**
	 * Starts as the external storage root with a trailing slash; the constructor appends the
	 * package name.
	 */
	public static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final int DB_NOTEXIST = -1; // 数据库不存在
	public static final int DB_OPEN_FAIL = 0; // 打开失败
	public static final int DB_OPEN_SUCESS = 1; // 打开成功
	public String PACKAGE_NAME; // 包名
	public String TAG = DBHelper.class.getSimpleName();

	public DBHelper(Context context) {
		PACKAGE_NAME = context.getPackageName();
		// The field is shared, so the endsWith check stops the suffix from being appended again by
		// later instances. The first call turns "<root>/" into "<root>/<package>", and later calls
		// leave it as it is.
		if (!DB_PATH.endsWith(PACKAGE_NAME)) {
			DB_PATH += PACKAGE_NAME;
		}
	}

	private boolean deleteAllDB() {
		boolean deleteSucess = true;
		try {
			File f = new File(DB_PATH);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			deleteSucess = false;
		}

		return deleteSucess;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (isOpen()) {
			sqLiteDatabase.close();
		}
	}

	/**
	 * 删除一系列行
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		if (!isOpen()) {
			// A closed helper yields -1, which no real row count can equal.
			return DB_NOTEXIST;
		}
		return sqLiteDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * 删除单个数据库
	 * 
	 * @param baseName
	 * @return
	 */
	public boolean deleteSingleDatabase(String baseName) {
		boolean deleteSucess = true;
		try {
			File f = new File(DB_PATH, baseName);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			deleteSucess = false;
		}
		return deleteSucess;
	}

	/**
	 * 执行SQL语句，非select语句
	 * 
	 * @param sql
	 */
	public void execSQL(String sql) {
		if (!isOpen()) {
			return;
		}
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * 插入一行
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param cv
	 * @return
	 */
	public long insert(String table, String nullColumnHack, ContentValues cv) {
		if (!isOpen()) {
			// SQLiteDatabase.insert also returns -1 when a row can't be inserted, so a closed
			// helper and a failed insert look the same to the caller.
			return DB_NOTEXIST;
		}
		return sqLiteDatabase.insert(table, nullColumnHack, cv);
	}

	/**
	 * 判断数据库是否存在
	 * 
	 * @param baseName
	 * @return
	 */
	public boolean isDatabaseExits(String baseName) {
		// DB_PATH has no trailing slash once the constructor has run, so the path is
		// "<root>/<package>/<baseName>".
		File f = new File(DB_PATH + "/" + baseName);
		boolean exits = f.exists();
		Log.i(TAG, f.getAbsolutePath() + "  " + exits);
		return exits;
	}

	/**
	 * 判断数据库是否打开
	 * 
	 * @return
	 */
	public boolean isOpen() {
		if (this.sqLiteDatabase != null) {
			return sqLiteDatabase.isOpen();
		}
		return false;
	}

	/**
	 * 打开数据库
	 * 
	 * @param baseName
	 * @return 返回DBHelper.DB_NOTEXIST,DB_OPEN_FAIL,DB_OPEN_SUCESS
	 */
	public int open(String baseName) {
		// The existence check comes first so that openOrCreateDatabase below never creates an
		// empty database for a missing file.
		if (!isDatabaseExits(baseName)) {
			return DB_NOTEXIST;
		}

		// When this helper already holds an open connection, it reports success at once without
		// opening baseName.
		if (isOpen()) {
			return DB_OPEN_SUCESS;
		}

		// 打开数据库
		try {
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + baseName, null);
		} catch (Exception e) {
			// Any exception from SQLite, such as one for a corrupt file, becomes DB_OPEN_FAIL and
			// leaves sqLiteDatabase unassigned.
			return DB_OPEN_FAIL;
		}

		Log.d(TAG, "open or creare database:" + DB_PATH + "/" + baseName);

		return DB_OPEN_SUCESS;
	}

	/**
	 * 查询数据库
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		if (!isOpen()) {
			// Callers must check for null, because a closed helper returns null rather than an
			// empty cursor.
			return null;
		}
		return sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	/**
	 * 查询数据库
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,String limit) {
		if (!isOpen()) {
			return null;
		}
		return sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	/**
	 * 直接用raw=SQL 语句查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		if (!isOpen()) {
			return null;
		}
		return sqLiteDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * 修改一系列行
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (!isOpen()) {
			return DB_NOTEXIST;
		}
		return sqLiteDatabase.update(table, values, whereClause, whereArgs);
	}

}
