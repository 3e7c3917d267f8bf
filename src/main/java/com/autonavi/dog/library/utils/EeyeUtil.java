/*
 * Wraps a native library, loaded when the class initialises, that loads electronic-eye data from a
 * path, answers queries by speed, position and heading, applies updates and runs a cache step. Two
 * static callbacks take parallel arrays, one entry per point, and turn them into EeyeBean objects.
 * callbackEeyeUpdate splits entries into added and deleted lists by a flag byte. callbackEeyeData
 * builds the current list, skipping zero-longitude slots. Results are shared through public static
 * list fields that the callbacks replace with new lists.
 */
package com.autonavi.dog.library.utils;

import android.util.Log;

import com.autonavi.dog.library.entity.EeyeBean;

import java.util.ArrayList;

// 电子眼数据的native接口
public class EeyeUtil {

    static {
        System.loadLibrary("EeyeUtil");
    }

    /**
     * Replaced with a new list on each non-empty callbackEeyeData and cleared in place when that
     * callback gets an empty array.
     */
    public static ArrayList<EeyeBean> eyeBeanList = new ArrayList<EeyeBean>();
    public static ArrayList<EeyeBean> eyeBeanAddList = new ArrayList<EeyeBean>();
    public static ArrayList<EeyeBean> eyeBeanDelList = new ArrayList<EeyeBean>();

    public static native int initEeyeData(String path);

    public static native EeyeBean getEeye(byte speed, double lon, double lat, int direAngle);

    public static native int updateEeyeData(int type, int version, String path, byte[] credit,
                                            int size);

    public static native int exeCacheEeye();

    public static native int destroy();

    public static void callbackEeyeUpdate(int[] longitude, int[] latitude, byte[] types,
                                          short[] angles, byte[] length_info, byte[] flag) {
        Log.e("CloudDog", "----------------" + longitude.length);
        ArrayList<EeyeBean> addList = new ArrayList<EeyeBean>();
        ArrayList<EeyeBean> delList = new ArrayList<EeyeBean>();
        // Every array is indexed by the longitude array's positions, so any shorter parallel array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < longitude.length; i++) {
            EeyeBean bean = new EeyeBean();
            // Coordinates arrive as integers divided by 3600000.0; for example 419040000 becomes
            // 116.4.
            bean.lon = longitude[i] / 3600000.0;
            bean.lat = latitude[i] / 3600000.0;
            bean.type = types[i];
            bean.angle = angles[i];
            bean.info = length_info[i];
            byte isAdd = flag[i];
            // Flag 0 puts the point in the delete list, 1 in the add list, and any other value
            // drops it.
            if (isAdd == 0) {
                delList.add(bean);
            } else if (isAdd == 1) {
                addList.add(bean);
            }
        }
        // Both fields get fresh lists instead of being edited, so code still holding the previous
        // lists keeps a consistent snapshot.
        eyeBeanAddList = addList;
        eyeBeanDelList = delList;
    }

    public static void callbackEeyeData(double lon, double lat, int[] longitude, int[] latitude,
                                        byte[] types, short[] angles, byte[] length_info) {
        Log.e("CloudDog", "----------------" + longitude.length);
        if (longitude.length == 0) {
            // An empty result clears the existing list object in place, unlike the non-empty path,
            // so holders of the old reference see it emptied.
            eyeBeanList.clear();
            return;
        }
        ArrayList<EeyeBean> list = new ArrayList<EeyeBean>();
        for (int i = 0; i < longitude.length; i++) {
            // Entries with longitude 0 are skipped as empty slots; if all are zero, eyeBeanList
            // becomes a new empty list.
            if (longitude[i] == 0)
                continue;
            EeyeBean bean = new EeyeBean();
            bean.lon = longitude[i] / 3600000.0;
            bean.lat = latitude[i] / 3600000.0;
            bean.type = types[i];
            bean.angle = angles[i];
            bean.info = length_info[i];
            list.add(bean);
        }
        eyeBeanList = list;
    }

}
