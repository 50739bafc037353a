// Stand-in for the UC crash SDK (not served): named info callbacks whose output is added to crash reports.
package com.uc.crashsdk.export;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashApi {
    private final Map<String, Callable<Object>> infoCallbacks = new LinkedHashMap<>();
    private final Map<String, Integer> infoTypes = new LinkedHashMap<>();

    /** Returns the number of registered callbacks. */
    public synchronized int registerInfoCallback(String name, int type, Callable<Object> callback) {
        if (name != null && callback != null) {
            infoCallbacks.put(name, callback);
            infoTypes.put(name, type);
        }
        return infoCallbacks.size();
    }

    /** Runs every registered callback; a failing one yields its exception text. */
    public synchronized Map<String, String> collectInfo() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Callable<Object>> e : infoCallbacks.entrySet()) {
            try {
                out.put(e.getKey(), String.valueOf(e.getValue().call()));
            } catch (Throwable t) {
                Log.w("CrashApi", "info callback " + e.getKey() + " failed", t);
                out.put(e.getKey(), String.valueOf(t));
            }
        }
        return out;
    }
}
