// Stand-in for the Taobao application-common app preferences (not served): a process-wide typed value store.
package com.taobao.application.common;

import com.taobao.application.common.impl.AppPreferencesImpl;

public interface IAppPreferences {
    IAppPreferences DEFAULT = AppPreferencesImpl.instance();

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);
}
