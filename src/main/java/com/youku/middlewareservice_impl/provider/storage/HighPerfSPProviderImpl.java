package com.youku.middlewareservice_impl.provider.storage;

import androidx.annotation.Keep;

import com.tencent.mmkv.MMKV;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProvider;

/**
 * HighPerfSPProvider over MMKV (MMKVInitTask initialises it during the boot): each name is one MMKV
 * store, opened in multi-process mode through MmkvUtil since the push service reads what the main
 * process writes. Created by reflection from HighPerfSPProviderProxy.
 */
@Keep
public class HighPerfSPProviderImpl implements HighPerfSPProvider {

    private static MMKV store(String name) {
        return MmkvUtil.getMMKVMultiProcess(name);
    }

    @Override
    public String getString(String name, String key) {
        return getString(name, key, "");
    }

    @Override
    public String getString(String name, String key, String defaultValue) {
        return store(name).decodeString(key, defaultValue);
    }

    @Override
    public void putString(String name, String key, String value) {
        store(name).encode(key, value);
    }

    @Override
    public int getInt(String name, String key) {
        return getInt(name, key, 0);
    }

    @Override
    public int getInt(String name, String key, int defaultValue) {
        return store(name).decodeInt(key, defaultValue);
    }

    @Override
    public void putInt(String name, String key, int value) {
        store(name).encode(key, value);
    }
}
