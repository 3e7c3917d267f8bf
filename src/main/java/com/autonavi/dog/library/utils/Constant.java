/*
 * Holds shared constants: a handler message code, the external storage root with a trailing slash,
 * broadcast action and check names, and one mutable update timestamp.
 */
package com.autonavi.dog.library.utils;

import android.os.Environment;

public class Constant {

    public static final int UPLOAD_FILE_HANDLER = 100;

    /**
     * Resolved once at class load and ends in "/", so callers append relative file names directly.
     */
    public static final String FILE_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + "/";

    public static final String BC_ACTION = "com.autonavi.dog.action.BC_ACTION";
    public static final String CHECK_LOCATION_ENABLED = "CHECK_LOCATION_ENABLED";
    public static final String CHECK_GPS_ENABLED = "CHECK_GPS_ENABLED";
    public static final String CHECK_NEETWORK_ENABLED = "CHECK_NEETWORK_ENABLED";
    
    
    public static final String ACTION_NOTICE = "actoin.notice";
    public static final String ACTION_NOTICE_DATA = "actoin.notice.data";

    /**
     * 记录电子眼数据更新的时间
     */
    public static long LAST_UPDATE_DATA_TIME = 0;

}
