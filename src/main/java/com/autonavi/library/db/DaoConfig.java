/*
 * Holds database settings tied to a Context: file name, schema version, directory and upgrade
 * listener. The defaults are autonavi_default.db and version 1, with no directory and no listener.
 */
package com.autonavi.library.db;

import android.content.Context;
import android.text.TextUtils;

public class DaoConfig {

	public Context context;

	public String dbName = "autonavi_default.db";
	public int dbVersion = 1;
	public DbUtils.DbUpgradeListener dbUpgradeListener;
	/**
	 * Stays null unless setDbDir is called, because no default directory is given here.
	 */
	public String dbDir = null;

	public DaoConfig(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getDbDir() {
		return dbDir;
	}

	public String getDbName() {
		return dbName;
	}

	public DbUtils.DbUpgradeListener getDbUpgradeListener() {
		return dbUpgradeListener;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbDir(String dbDir) {
		this.dbDir = dbDir;
	}

	/**
	 * A null or empty name is ignored, so the previous name stays, for example
	 * autonavi_default.db.
	 */
	public void setDbName(String dbName) {

		if (!TextUtils.isEmpty(dbName)) {

			this.dbName = dbName;
		}
	}

	public void setDbUpgradeListener(DbUtils.DbUpgradeListener dbUpgradeListener) {
		this.dbUpgradeListener = dbUpgradeListener;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

}
