// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-memory namespace store (o is the instance). h() dumps it as
 * {"config": {namespace: {"loadLevel", "version", "content": {key: value}}}}.
 */
public class ConfigCenter {
    public static final ConfigCenter o = new ConfigCenter();

    private final Map<String, Map<String, String>> namespaces = new ConcurrentHashMap<>();
    private final Map<String, Long> versions = new ConcurrentHashMap<>();
    private long versionCounter;

    /** The namespace's values (read-only), or null when the namespace was never set. */
    public Map<String, String> get(String namespace) {
        return namespace == null ? null : namespaces.get(namespace);
    }

    /** Replaces the namespace's values; returns the new version number. */
    public synchronized long put(String namespace, Map<String, String> values) {
        Map<String, String> copy = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
        }
        long version = ++versionCounter;
        namespaces.put(namespace, Collections.unmodifiableMap(copy));
        versions.put(namespace, version);
        return version;
    }

    public JSONObject h() {
        JSONObject config = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, String>> e : namespaces.entrySet()) {
                JSONObject ns = new JSONObject();
                ns.put("loadLevel", "DEFAULT");
                ns.put("version", String.valueOf(versions.get(e.getKey())));
                ns.put("content", new JSONObject(e.getValue()));
                config.put(e.getKey(), ns);
            }
            return new JSONObject().put("config", config);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
