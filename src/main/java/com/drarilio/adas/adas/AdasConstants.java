/*
 * Shared string constants for the engine: on-disk directory and file names for the packaged
 * engine, field names and endpoints for server calls, and keys grouped under AdasConfig. The class
 * holds no state and has no methods, and every value is a compile-time constant that Java inlines
 * into the code that uses it.
 */
package com.drarilio.adas.adas;

public class AdasConstants {

    /**
     * Adas 引擎文件目录
     */
    public static final String FILE_ADAS = "adas";

    /**
     * 文件后缀及清单文件名称
     */
    public static final String FILE_SUFFIX = ".zip";
    /**
     * Kept beside FILE_SUFFIX but it is a full file name, not a suffix.
     */
    public static final String FILE_MANIFEST = "MANIFEST.MF";

    /**
     * 原始引擎包文件名称
     */
    public static final String FILE_ORIGIN_ZIP = "adas_24.0.5_004.zip";

    /**
     * dex分析引擎Jar包文件名称
     */
    public static final String FILE_JAR = "adas.dex";

    /**
     * Data算法文件名称
     */
    public static final String FILE_DAT1 = "210213640546278.dat";
    /**
     * These are exact names, so renaming either file means changing these strings.
     */
    public static final String FILE_DAT2 = "2102136405363718.dat";

    /**
     * so库文件名称
     */
    public static final String LIB_ADAS = "libAdasLib.so";
    public static final String LIB_SENSOR = "libadas_lib.so";

    /**
     * dex目录名称
     */
    public static final String FILE_DEX = "dex";

    /**
     * 备份文件目录
     */
    public static final String FILE_BACKUP = "backup";

    /**
     * 服务器请求与响应使用的字段名称
     */
    public static final String STR_RET = "ret";
    public static final String STR_UUID = "uuid";
    public static final String STR_VERSION = "version";
    public static final String STR_FILESIZE = "filesize";
    public static final String STR_FILE_END = "file_end";
    public static final String STR_SIGN = "sign";
    public static final String STR_TIMESTAMP = "timestamp";
    public static final String STR_PART_NUM = "part_num";
    /**
     * Capitalized, unlike the other field names, and keys compare case-sensitively.
     */
    public static final String STR_TOTAL = "Total";
    public static final String STR_MERCHANTID = "merchantId";
    /**
     * Distinct from STR_MERCHANTID, camelCase versus snake_case, so the two keys never match each
     * other.
     */
    public static final String STR_MERCHAINT_ID = "merchant_id";

    /**
     * http请求接口地址
     */
    public static final String CREATE_KEY_URL = "http://updates.vendor.example:80/create_key";
    /**
     * Same host and port as CREATE_KEY_URL; only the path differs across these endpoints.
     */
    public static final String DOWNLOAD_URL = "http://updates.vendor.example:80/download_app_version";
    public static final String UPDATE_APP_VERSION_URL = "http://updates.vendor.example:80/update_app_version";
    public static final String IMEI_TEST_URL = "http://updates.vendor.example:80/imei_test";

    /**
     * 保存参数内容
     */
    public static class AdasConfig{
        public static final String ADASCONFIG = "AdasConfig";

        public static final String ADASCONFIG_VERSION = "version";

        /**
         * Equals FILE_ORIGIN_ZIP with FILE_SUFFIX removed, so the two must change together.
         */
        public static final String ADASCONFIG_ORIGIN_VERSION = "adas_24.0.5_004";

        public static final String ADASCONFIG_MD5 = "md5";

        public static final String ADASCONFIG_SYSTIME = "systime";

        public static final String ADASCONFIG_LOAD = "load";

        /**
         * Two separate load-path keys kept alongside ADASCONFIG_LOAD.
         */
        public static final String ADASCONFIG_LOAD_PATH0 = "load0";
        public static final String ADASCONFIG_LOAD_PATH1 = "load1";

        /**
         * Mixed case, unlike the lowercase keys above.
         */
        public static final String ADASCONFIG_FIRSTINIT = "FirstInit";
    }
}
