/*
 * Keeps one process-wide map from the serial number written into each outgoing message head to
 * that message's command code, filled by EncodeUtil.makeMeesageHead.
 */
package com.autonavi.dog.library.net;

import java.util.HashMap;

public class CachedMessageIndex {
    public static HashMap<String, String> cachedMap = new HashMap<String, String>();

    public static String get(String name) {
        return cachedMap.get(name);

    }

    public static void put(String name, String value) {
        cachedMap.put(name, value);
    }

    public static void remove(String name) {
        cachedMap.remove(name);
    }
}
