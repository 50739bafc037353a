package com.youku.android.spacex.config;

import android.content.Context;
import android.text.TextUtils;

import com.youku.android.pulsex.PulseX;

/**
 * Singleton for "device_spacex_config", the group that holds the device score thresholds.
 */
public class DeviceOrangeConfig extends OrangeConfig {
    public static volatile DeviceOrangeConfig instance;

    @Override // com.youku.android.spacex.config.OrangeConfig
    public Context getContext() {
        return PulseX.getInstance().getApplicationContext();
    }

    public static DeviceOrangeConfig getInstance() {
        if (instance == null) {
            synchronized (DeviceOrangeConfig.class) {
                if (instance == null) {
                    instance = new DeviceOrangeConfig("device_spacex_config");
                }
            }
        }
        return instance;
    }

    public DeviceOrangeConfig(String configGroup) {
        super(configGroup);
    }

    /**
     * Reads through getString and skips the device-type lookup, because getConfigValue calls this
     * method to get its thresholds. It shares integerCache with getIntConfig, so entries are keyed
     * by name alone. Unparsable values fall back to defValue.
     */
    public int getInt(String key, int defValue) {
        Integer result = integerCache.get(key);
        if (result == null) {
            String value = getString(key);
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
}
