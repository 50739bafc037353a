/*
 * Shares objects between float pages under string keys through one static instance. Each value is
 * held weakly, so the garbage collector may reclaim it.
 */
package com.youku.phone.pandora.ex.debugwindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    public final static DataHolder instance = new DataHolder();

    public Map<String, WeakReference<Object>> dataMap = new HashMap<>();

    public void put(String key, Object value) {
        dataMap.put(key, new WeakReference<>(value));
    }

    public Object getValue(String key) {
        // Expects a key that was put; a value that has been reclaimed comes back as null.
        return dataMap.get(key).get();
    }
}
