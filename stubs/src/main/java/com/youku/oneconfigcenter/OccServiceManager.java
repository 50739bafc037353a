// Stand-in for the OneConfig config-center SDK (not served): local namespaces of key/value configs.
package com.youku.oneconfigcenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OccServiceManager {
    private static final OccServiceManager INSTANCE = new OccServiceManager();
    private final Map<String, Map<String, Object>> namespaces = Collections.synchronizedMap(new LinkedHashMap<>());

    public static OccServiceManager getInstance() {
        return INSTANCE;
    }

    public List<String> getAllNamespaces() {
        synchronized (namespaces) {
            return new ArrayList<>(namespaces.keySet());
        }
    }

    /** The namespace's configs, or null when it was never delivered. */
    public Map<String, Object> getConfigs(String namespace) {
        Map<String, Object> configs = namespaces.get(namespace);
        return configs == null ? null : Collections.unmodifiableMap(configs);
    }

    /** Delivers a namespace's configs (what the config server would push). */
    public void putConfigs(String namespace, Map<String, Object> configs) {
        namespaces.put(namespace, new LinkedHashMap<>(configs));
    }
}
