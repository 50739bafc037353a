package com.youku.middlewareservice_impl.provider.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProvider;

/**
 * HighPerfSPProvider over SharedPreferences: each name is one preferences file of the app context.
 * Created by reflection from HighPerfSPProviderProxy. Writes are applied asynchronously; a read
 * right after a write in the same process already sees the new value.
 */
@Keep
public class HighPerfSPProviderImpl implements HighPerfSPProvider {

    private static SharedPreferences prefs(String name) {
        Context context = AppInfoProviderProxy.getAppContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String name, String key) {
        return getString(name, key, "");
    }

    @Override
    public String getString(String name, String key, String defaultValue) {
        return prefs(name).getString(key, defaultValue);
    }

    @Override
    public void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    @Override
    public int getInt(String name, String key) {
        return getInt(name, key, 0);
    }

    @Override
    public int getInt(String name, String key, int defaultValue) {
        return prefs(name).getInt(key, defaultValue);
    }

    @Override
    public void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }
}
