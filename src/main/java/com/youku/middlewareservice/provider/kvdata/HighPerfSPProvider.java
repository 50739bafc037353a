package com.youku.middlewareservice.provider.kvdata;

/**
 * Key-value store split into named files: every call names the file first, then the key.
 */
public interface HighPerfSPProvider {

    /** The stored string, or "" when the key is absent. */
    String getString(String name, String key);

    String getString(String name, String key, String defaultValue);

    void putString(String name, String key, String value);

    /** The stored int, or 0 when the key is absent. */
    int getInt(String name, String key);

    int getInt(String name, String key, int defaultValue);

    void putInt(String name, String key, int value);
}
