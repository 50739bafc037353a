package com.youku.limitedinfo.api;

/** A key-value cache of values read once, and whether reads go through it. */
public interface BehaviorApi {
    Object getKeyFromCache(String key, Object defaultValue);

    void setKeyToCache(String key, Object value);

    boolean isCacheApi();
}
