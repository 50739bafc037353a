/*
 * Keeps key-value pairs in a concurrent map and returns a caller-supplied default for absent keys.
 * A single shared instance is reached through the nested holder class.
 */
package com.youku.limitedinfo.impl;

import com.youku.limitedinfo.api.BehaviorApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviorImpl implements BehaviorApi {
    
    public Map<String, Object> cache = new ConcurrentHashMap<>();

    @Override
    public Object getKeyFromCache(String key, Object defaultValue) {
        // A missing key and a null lookup result are handled the same way, so the default comes
        // back in both cases.
        if (cache.get(key) == null){
            return defaultValue;
        }
        return cache.get(key);
    }

    @Override
    public void setKeyToCache(String key, Object value) {
        // ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException
        // here.
        cache.put(key, value);
    }


    @Override
    public boolean isCacheApi() {
        return false;
    }

    public static class BehaviorImplHolder {
        /**
         * Created when the holder class is first touched, giving lazy, thread-safe creation of one
         * instance.
         */
        public static final BehaviorImpl instance = new BehaviorImpl();
    }
}
