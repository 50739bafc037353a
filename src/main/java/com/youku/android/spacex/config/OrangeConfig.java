/*
 * Reads string, integer and boolean settings for one config group and caches the parsed results. A
 * lookup first tries the spacex_egg preferences when SpaceX logging is on, then the value from
 * OrangeConfigImpl.k.d, then the copy kept in the shared spacex preferences. onConfigUpdate
 * refreshes that copy and empties the caches, so later getter calls parse again. Keys may be
 * specialised by device class: getConfigValue prefers a value stored as type_key.
 */
package com.youku.android.spacex.config;

import util.StringUtils2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.application.common.IAppPreferences;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.android.pulsex.PulseX;
import com.youku.android.spacex.SpaceX;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class OrangeConfig implements OConfigListener {
    public String configGroup;
    /**
     * Keyed by setting name alone, whatever namespace is passed; entries stay until onConfigUpdate
     * clears them.
     */
    public final Map<String, Integer> integerCache = new ConcurrentHashMap();
    public final Map<String, Float> floatCache = new ConcurrentHashMap();
    public final Map<String, Boolean> booleanCache = new ConcurrentHashMap();

    public abstract Context getContext();

    public OrangeConfig(String configGroup) {
        OrangeConfigImpl.k.f(new String[]{configGroup}, this, true);
        this.configGroup = configGroup;
    }

    public String getConfigValue(String namespace, String key) {
        // An empty namespace skips device classification and returns the plain key's value.
        if (TextUtils.isEmpty(namespace)) {
            return getString(key);
        }
        int deviceScore;
        // The score is read once and kept in DeviceLevelUtil; while it is still negative it is
        // read again on each call.
        if (DeviceLevelUtil.deviceScore < 0) {
            if (PulseX.getInstance().getApplicationContext() == null) {
                deviceScore = DeviceLevelUtil.deviceScore;
            } else {
                // The stored device_score preference serves only as the default for the
                // oldDeviceScore value from IAppPreferences.
                DeviceLevelUtil.deviceScore = IAppPreferences.DEFAULT.getInt("oldDeviceScore",
                        PulseX.getInstance().getApplicationContext().getApplicationContext()
                        .getSharedPreferences("device_score", Context.MODE_PRIVATE).getInt("device_score", -1));
                deviceScore = DeviceLevelUtil.deviceScore;
            }
        } else {
            deviceScore = DeviceLevelUtil.deviceScore;
        }
        // Device type: 1 = high-end, 2 = mid-range, 3 = low-end
        DeviceOrangeConfig deviceConfig = DeviceOrangeConfig.getInstance();
        int deviceType;
        // Thresholds come from DeviceOrangeConfig: first namespace+LowDeviceScore, then
        // LowDeviceScore, then 75; the high threshold works the same with 85. Example with
        // defaults: score 80 is above 75 and not above 85, so type 2; an unknown score of -1 falls
        // to type 3.
        if (deviceScore <= (!TextUtils.isEmpty(namespace)
                ? deviceConfig.getInt(StringUtils2.concat(namespace, "LowDeviceScore"), deviceConfig.getInt("LowDeviceScore", 75))
                : deviceConfig.getInt("LowDeviceScore", 75))) {
            deviceType = 3;
        } else {
            DeviceOrangeConfig highConfig = DeviceOrangeConfig.getInstance();
            deviceType = deviceScore > (!TextUtils.isEmpty(namespace)
                    ? highConfig.getInt(StringUtils2.concat(namespace, "HighDeviceScore"), highConfig.getInt("HighDeviceScore", 85))
                    : highConfig.getInt("HighDeviceScore", 85)) ? 1 : 2;
        }
        // Example: type 2 and key maxThreadSize look up 2_maxThreadSize first, falling back to
        // maxThreadSize when that is empty.
        String value = getString(deviceType + "_" + key);
        return TextUtils.isEmpty(value) ? getString(key) : value;
    }

    public String getString(String key) {
        Context context = getContext();
        String storedValue = null;
        String value;
        // At each of the three steps a null or empty result counts as missing, so the next source
        // is tried.
        if (!SpaceX.logEnabled || context == null) {
            value = null;
        } else {
            if (PreferencesUtil.eggPreferences == null) {
                synchronized (PreferencesUtil.class) {
                    if (PreferencesUtil.eggPreferences == null) {
                        // Created once and shared by every OrangeConfig subclass through the
                        // static field.
                        PreferencesUtil.eggPreferences = context.getSharedPreferences("spacex_egg", Context.MODE_MULTI_PROCESS);
                    }
                }
            }
            value = PreferencesUtil.eggPreferences.getString(key, null);
        }
        if (TextUtils.isEmpty(value)) {
            value = OrangeConfigImpl.k.d(configGroup, key, null);
            if (TextUtils.isEmpty(value)) {
                Context context2 = getContext();
                if (context2 != null) {
                    if (PreferencesUtil.preferences == null) {
                        PreferencesUtil.initPreferences(context2);
                    }
                    // Stored keys are configGroup followed by key, matching what onConfigUpdate
                    // writes when its namespace equals configGroup.
                    String preferenceKey = key != null ? StringUtils2.concat(configGroup, key) : null;
                    storedValue = PreferencesUtil.preferences.getString(preferenceKey, null);
                }
                value = storedValue;
            }
        }
        return value;
    }

    public String getNamespace() {
        return this.configGroup;
    }

    public boolean getBoolean(String namespace, String key, String defValue) {
        // Cached by key only; after an empty value is replaced by defValue, the result is true
        // only for "1", compared ignoring case.
        Boolean result = booleanCache.get(key);
        if (result == null) {
            String value = getConfigValue(namespace, key);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
            result = Boolean.valueOf("1".equalsIgnoreCase(value));
            booleanCache.put(key, result);
        }
        if (result == null) {
            result = Boolean.valueOf("1".equals(defValue));
            booleanCache.put(key, result);
        }
        return result.booleanValue();
    }

    public int getIntConfig(String namespace, String key, int defValue) {
        // Missing or unparsable values become defValue and that default is cached too, so a later
        // call with another default still gets the first one until the next update.
        Integer result = integerCache.get(key);
        if (result == null) {
            String value = getConfigValue(namespace, key);
            if (TextUtils.isEmpty(value)) {
                result = Integer.valueOf(defValue);
            } else {
                try {
                    result = Integer.valueOf(Integer.parseInt(value));
                } catch (Exception e) {
                    result = Integer.valueOf(defValue);
                }
            }
            integerCache.put(key, result);
        }
        if (result == null) {
            integerCache.put(key, 0);
            return 0;
        }
        return result.intValue();
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> info) {
        // First drops the stored copies: every key in the spacex preferences when namespace is
        // empty, otherwise each key starting with namespace.
        Context context = getContext();
        if (context != null) {
            PreferencesUtil.initPreferences(context);
            if (PreferencesUtil.preferences != null) {
                if (TextUtils.isEmpty(namespace)) {
                    // The preferences are static and shared, so this wipes stored values of every
                    // config group.
                    PreferencesUtil.preferences.edit().clear().commit();
                } else {
                    Map<String, ?> all = PreferencesUtil.preferences.getAll();
                    if (all != null) {
                        SharedPreferences.Editor edit = PreferencesUtil.preferences.edit();
                        Iterator<? extends Map.Entry<String, ?>> it = all.entrySet().iterator();
                        while (it.hasNext()) {
                            String configKey = it.next().getKey();
                            if (configKey.startsWith(namespace)) {
                                edit.remove(configKey);
                            }
                        }
                        edit.commit();
                    }
                }
            }
        }
        Context context2 = getContext();
        // Then writes each entry as namespace+key with its string value; commit writes
        // synchronously.
        if (!(context2 == null || info == null || info.size() == 0)) {
            if (PreferencesUtil.preferences == null) {
                PreferencesUtil.initPreferences(context2);
            }
            if (TextUtils.isEmpty(namespace)) {
                namespace = "";
            }
            SharedPreferences.Editor editor = PreferencesUtil.preferences.edit();
            for (Map.Entry<String, String> entry : info.entrySet()) {
                editor.putString(StringUtils2.newBuilder(namespace).append(entry.getKey()).toString(), entry.getValue());
            }
            editor.commit();
        }
        // Cleared last so the next getter reads the freshly stored values.
        this.integerCache.clear();
        this.floatCache.clear();
        this.booleanCache.clear();
    }
}
