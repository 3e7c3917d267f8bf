/*
 * Keeps a small set of string settings in a properties file at basePath + FILEPATH + CONFIGPATH +
 * FILENAME on external storage. initConfigFile creates the two directories and, only when the file
 * is missing, writes it with a default value for each key. getProperties reloads the whole file on
 * every call. readValue falls back to "0" or to a caller's default. updateValue rewrites the whole
 * file through a ".tmp" sibling that is then renamed over it. initConfigFile must run before any
 * update, because updateValue does nothing while the file is missing.
 */
package com.autonavi.dog.library.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Config properties操作类，提供初始化Config.properties
 */
public class ConfigFileManager {
    public static String TAG = "ConfigFileManager";
    /**
     * The path pieces are public and not final, and every method joins them at call time, so
     * reassigning one redirects all later reads and writes; basePath itself is resolved once, when
     * the class loads.
     */
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String FILEPATH = "/digital/";
    public static String CONFIGPATH = "Config/";
    public static String FILENAME = "config.properties";
	// 当前电子狗的数据版本
	public static final String DATA_VERSION = "DATA_VERSION";
	// 违章数据文件版本
    public static final String VIOLATION_DATA_VERSION = "violation_data_version";
	// 电子狗的车辆类型
	public static final String CAR_TYPE = "CAR_TYPE";
	// 提示语音的模式
	public static final String VOICE_MODEL = "VOICE_MODEL";
	// GPS平均速度计算方式
	public static final String GPS_SPEED_MODE = "GPS_SPEED_MODE";
	// 超速提示方式
	public static final String SPEEDING_MODE = "SPEEDING_MODE";
	// 拥堵提示方式
	public static final String TRAFFIC_MODE = "TRAFFIC_MODE";
	// 是否注册违章
	public static final String PECCANCY_REGISTER = "PECCANCY_REGISTER";
	// 缓存区域
	public static final String CACHED_AREA = "CACHED_AREA";
	// 主线程的启动开关
	public static final String START_MAIN_THREAD = "START_MAIN_THREAD";
	// 主线程的步骤
	public static final String MAIN_THREAD_RUN_STEP = "MAIN_THREAD_RUN_STEP";
	// 登录成功
	public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
	// 登陆成功后记录欢迎信息
	public static final String WELCOME_MESSAGE = "WELCOME_MESSAGE";
	// 拥堵查询频率
	public static final String TRAFFIC_REQUEST_INTERVAL = "TRAFFIC_REQUEST_INTERVAL";
    public static final String TRAFFIC_REQUEST_INTERVAL_LOWSPEED = "TRAFFIC_REQUEST_INTERVAL_LOWSPEED";
    public static final String TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO = "TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO";
    public static final String TRAFFIC_LOWSPEED_VALUE = "TRAFFIC_LOWSPEED_VALUE";
    public static final String TRAFFIC_SPEED_ZERO_VALUE = "TRAFFIC_SPEED_ZERO_VALUE";
    // 关闭违章
    public static final String CLOSE_PEGISTER = "CLOSE_PEGISTER";
    // 关闭实时路况
    public static final String CLOSE_TRAFFIC = "CLOSE_TRAFFIC";
    // 关闭实时天气
    public static final String CLOSE_WEATHER = "CLOSE_WEATHER";
    // 关闭上传GPS
    public static final String CLOSE_UPLOAD_GPS = "CLOSE_UPLOAD_GPS";
    // 关闭超速提示
    public static final String CLOSE_SPEED_WARN = "CLOSE_SPEED_WARN";
    public static final String CLOSE_SHENGDIAN= "CLOSE_SHENGDIAN";
    
    public static final String SERIAL = "SERIAL";
    public static final String BAUDRATE = "BAUDRATE";
    public static final String ISOPEN = "ISOPEN";
    public static final String RADAR_LIM = "radar_lim";
    
    /**
     * Loads the config file on every call, with no caching, so every read and update goes back to
     * storage. Returns null when the file does not exist or cannot be opened. Reads and updates hold the class
     * lock: the SDK's threads share the file.
     */
    public static synchronized Properties getProperties() {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        // For example this yields "<external root>/digital/Config/config.properties"; updateValue
        // builds the same string independently, so the two must stay in step.
        String path = basePath + FILEPATH + CONFIGPATH + FILENAME;
        File file = new File(path);
        if (!file.exists())
            return null;
        // If opening fails, the exception is printed and null is returned, as for a missing file.
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // A failed load is only printed, and the partly filled Properties is still returned,
            // so callers then see missing keys rather than null.
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Returns false only when a newly created file is not writable; an existing file is left
     * untouched, so defaults added here never reach files created earlier. mkdir makes one level,
     * which is why "digital" is created before "Config"; mkdir results go unchecked, and
     * createNewFile throws IOException if a parent is still missing.
     */
    public static boolean initConfigFile() throws IOException {
        String filePath = basePath + FILEPATH;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
            Log.i(TAG, "------create digital dir---------");
        }
        filePath = filePath + CONFIGPATH;
        file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
            Log.i(TAG, "------create Config dir---------");
        }
        String propertiesFile = filePath + FILENAME;
        file = new File(propertiesFile);
        if (!file.exists()) {
            file.createNewFile();
            Log.i(TAG, "------create new config.properties---------");
            if (!file.canWrite()) {
                Log.i(TAG, "------file is not can write---------");
                return false;
            }
            Properties properties = new Properties();
            properties.put(DATA_VERSION, "1.0");
            properties.put(VIOLATION_DATA_VERSION, "1.0");
            properties.put(VOICE_MODEL, "0");
            properties.put(GPS_SPEED_MODE, "5");
            properties.put(SPEEDING_MODE, "120");
            properties.put(TRAFFIC_MODE, "0");
            properties.put(TRAFFIC_MODE, "0");
            properties.put(PECCANCY_REGISTER, "NO");
            properties.put(CACHED_AREA, "0");
            properties.put(CAR_TYPE, "0");
            properties.put(START_MAIN_THREAD, "0");
            properties.put(MAIN_THREAD_RUN_STEP, "0");
            properties.put(LOGIN_SUCCESS, "NO");
            properties.put(WELCOME_MESSAGE, "");
            properties.put(TRAFFIC_REQUEST_INTERVAL, "300000");
            properties.put(TRAFFIC_REQUEST_INTERVAL_LOWSPEED, "180000");
            properties.put(TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO, "180000");
            properties.put(TRAFFIC_LOWSPEED_VALUE, "20");
            properties.put(TRAFFIC_SPEED_ZERO_VALUE, "5");
            
            properties.put(CLOSE_PEGISTER, "0");
            properties.put(CLOSE_TRAFFIC, "0");
            properties.put(CLOSE_WEATHER, "0");
            properties.put(CLOSE_UPLOAD_GPS, "0");
            properties.put(CLOSE_SPEED_WARN, "0");
            properties.put(CLOSE_SHENGDIAN, "1");
            
            properties.put(SERIAL, "0");
            properties.put(BAUDRATE, "0");
            properties.put(ISOPEN, "0");
            properties.put(RADAR_LIM, "0");
            // store writes the comment line and a timestamp line before the escaped key=value
            // pairs.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            properties.store(fileOutputStream, "the properties's comment");
            fileOutputStream.close();
        }
        return true;
    }

    // 判断是否已经登录
    public static boolean isLogin() {
        // Only the exact string "YES" counts as logged in; a missing file or key falls back to
        // "NO" and gives false.
        String login = readValue(LOGIN_SUCCESS, "NO");
        boolean islogin = "YES".equals(login);
        return islogin;
    }

    // 设置登录状态
    public static void setLogin(String login) {
        updateValue(LOGIN_SUCCESS, login);
    }

    // 重置缓存区域、主线程状态和登录状态
    public static void resetConfig() {
        // Each of these four calls reloads and rewrites the file on its own, so the reset is not
        // one atomic change and another thread may read a mix of old and new values.
        updateValue(CACHED_AREA, "0");
        updateValue(START_MAIN_THREAD, "0");
        updateValue(MAIN_THREAD_RUN_STEP, "0");
        setLogin("NO");
    }

    // 从配置文件中读取数据
    public static String readValue(String key) {
        // getProperty may return null and a stored value may be ""; TextUtils.isEmpty covers both,
        // so a missing file, a missing key or an empty value all read as "0".
        Properties properties = getProperties();
        String value = "";
        if (properties != null)
            value = properties.getProperty(key);
        if (TextUtils.isEmpty(value))
            return "0";
        return value;
    }

    // 从配置文件中读取数据
    public static String readValue(String key, String defaultValue) {
        // Same as the one-argument form but returns defaultValue; for example WELCOME_MESSAGE is
        // stored as "" by default, so readValue(WELCOME_MESSAGE, "hi") returns "hi".
        Properties properties = getProperties();
        String value = "";
        if (properties != null)
            value = properties.getProperty(key);
        if (TextUtils.isEmpty(value))
            return defaultValue;
        return value;
    }

    // 更新Key的值
    public static synchronized void updateValue(String key, String value) {
        // The class lock spans load, edit and write, so two concurrent updates cannot each write
        // back a copy missing the other's key; the nested getProperties call reenters the same
        // lock.
        Properties properties = getProperties();
        if (properties == null) {
            // With no readable file the update is dropped silently; no file is created here.
            return;
        }
        properties.setProperty(key, value);
        FileOutputStream outputStream = null;
        String path = basePath + FILEPATH + CONFIGPATH + FILENAME;
        try {
            // Writing to a temporary file first keeps the real config intact if storing fails
            // partway.
            outputStream = new FileOutputStream(path + ".tmp");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        boolean stored = false;
        try {
            properties.store(outputStream, "update");
            stored = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed close means the temp file may be incomplete, so it is treated like a failed
            // store and not renamed in.
            stored = false;
        }
        if (stored) {
            // The complete temp copy replaces the config file; when storing failed, the ".tmp"
            // file stays on disk and the old config is kept.
            new File(path + ".tmp").renameTo(new File(path));
        }
    }

}
