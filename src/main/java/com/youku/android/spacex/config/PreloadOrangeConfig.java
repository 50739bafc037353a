/*
 * Lazily created singleton for the preload_spacex_config group; ThreadPoolConfig reads
 * maxThreadSize and limitThreadCount through it.
 */
package com.youku.android.spacex.config;

import android.content.Context;

import com.youku.android.pulsex.PulseX;

public class PreloadOrangeConfig extends OrangeConfig {
    public static volatile PreloadOrangeConfig instance;

    @Override // com.youku.android.spacex.config.OrangeConfig
    public Context getContext() {
        return PulseX.getInstance().getApplicationContext();
    }

    public static PreloadOrangeConfig getInstance() {
        if (instance == null) {
            synchronized (PreloadOrangeConfig.class) {
                if (instance == null) {
                    instance = new PreloadOrangeConfig("preload_spacex_config");
                }
            }
        }
        return instance;
    }

    public PreloadOrangeConfig(String configGroup) {
        super(configGroup);
    }

    public boolean isForbidUseExecutor() {
        // Defaults to "0", so the executor is not forbidden unless "1" is configured.
        return getBoolean(getNamespace(), "forbidUseExecutor", "0");
    }

    public int getImgPausetime() {
        // 10000 is used when the value is missing or not an integer; the result stays cached until
        // the next config update.
        return getIntConfig(getNamespace(), "imgPausetime", 10000);
    }
}
