/*
 * Stores values under a pair of keys as a concurrent map from the first key to a concurrent inner
 * map keyed by the second.
 */
package com.autonavi.library.utils.view;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 双键值Map
 *
 * @param <K1>
 * @param <K2>
 * @param <V>
 */
public class KeyValueMap<K1, K2, V> {

    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> K1_K2_VMAP = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    public void put(K1 k1, K2 k2, V v) {
        // Any null key or value is ignored, since ConcurrentHashMap rejects nulls.
        if (k1 == null || k2 == null || v == null) {
            return;
        }

        ConcurrentHashMap<K2, V> k2VMap = K1_K2_VMAP.get(k1);
        if (k2VMap == null) {
            k2VMap = new ConcurrentHashMap<K2, V>();
            K1_K2_VMAP.put(k1, k2VMap);
        }
        k2VMap.put(k2, v);
    }

    public V get(K1 k1, K2 k2) {
        ConcurrentHashMap<K2, V> k2VMap = K1_K2_VMAP.get(k1);
        return k2VMap == null ? null : k2VMap.get(k2);
    }


}
