// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Config client over ConfigCenter.o. Short names: b = init, d = getConfig, e = getConfigs,
 * f / h = registerListener, i = unregisterListener. setConfigs(..) stores a namespace's values and
 * tells that namespace's listeners at once, on the calling thread.
 */
public class OrangeConfigImpl extends OrangeConfig {
    private static final String TAG = "OrangeConfig";

    public static final OrangeConfigImpl k = new OrangeConfigImpl();
    public static final OrangeConfigImpl instance = k;

    private final Map<String, List<OBaseListener>> listeners = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile OConfig config;

    /** init. */
    public void b(Context context, OConfig config) {
        this.context = context;
        this.config = config;
        Log.i(TAG, "init " + config);
    }

    public OConfig getInitConfig() {
        return config;
    }

    @Override
    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = ConfigCenter.o.get(namespace);
        String value = values == null || key == null ? null : values.get(key);
        return value != null ? value : defaultValue;
    }

    public String d(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    /** A new mutable copy of the namespace's values, or null when the namespace holds nothing. */
    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> values = ConfigCenter.o.get(namespace);
        return values == null ? null : new HashMap<>(values);
    }

    public Map<String, String> e(String namespace) {
        return getConfigs(namespace);
    }

    /** Adds listener for each namespace (once per namespace). The flag is accepted and not used. */
    public void registerListener(String[] namespaces, OBaseListener listener, boolean append) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String ns : namespaces) {
            if (ns != null) {
                ((CopyOnWriteArrayList<OBaseListener>) listeners.computeIfAbsent(ns, n -> new CopyOnWriteArrayList<>()))
                        .addIfAbsent(listener);
            }
        }
    }

    public void f(String[] namespaces, OBaseListener listener, boolean append) {
        registerListener(namespaces, listener, append);
    }

    public void h(String[] namespaces, OBaseListener listener) {
        registerListener(namespaces, listener, true);
    }

    public void unregisterListener(String[] namespaces, OBaseListener listener) {
        if (namespaces == null) {
            return;
        }
        for (String ns : namespaces) {
            List<OBaseListener> list = ns == null ? null : listeners.get(ns);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void i(String[] namespaces, OBaseListener listener) {
        unregisterListener(namespaces, listener);
    }

    /** Replaces the namespace's values and notifies its listeners. */
    public void setConfigs(String namespace, Map<String, String> values) {
        long version = ConfigCenter.o.put(namespace, values);
        Log.i(TAG, "setConfigs " + namespace + " version=" + version);
        List<OBaseListener> list = listeners.get(namespace);
        if (list == null) {
            return;
        }
        for (OBaseListener listener : list) {
            if (listener instanceof OConfigListener) {
                Map<String, String> update = new HashMap<>(ConfigCenter.o.get(namespace));
                update.putIfAbsent("configVersion", String.valueOf(version));
                ((OConfigListener) listener).onConfigUpdate(namespace, update);
            }
            if (listener instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, false);
            }
        }
    }
}
