/*
 * Lazily created singleton reading the network_spacex_config group, with the application context
 * taken from PulseX.
 */
package com.youku.android.spacex.config;

import android.content.Context;

import com.youku.android.pulsex.PulseX;

public class NetworkOrangeConfig extends OrangeConfig {
    public static volatile NetworkOrangeConfig instance;

    @Override // com.youku.android.spacex.config.OrangeConfig
    public Context getContext() {
        return PulseX.getInstance().getApplicationContext();
    }

    public static NetworkOrangeConfig getInstance() {
        if (instance == null) {
            synchronized (NetworkOrangeConfig.class) {
                if (instance == null) {
                    instance = new NetworkOrangeConfig("network_spacex_config");
                }
            }
        }
        return instance;
    }

    public NetworkOrangeConfig(String configGroup) {
        super(configGroup);
    }

    public boolean isNetworkMonitorEnabled() {
        // Defaults to "0", so monitoring is off unless "1" is configured; the result stays cached
        // until the next config update.
        return getBoolean(getNamespace(), "enableNetworkMonitor", "0");
    }

    public int getNetworkCheckPeriod() {
        // Falls back to 1 when the value is missing or not an integer.
        return getIntConfig(getNamespace(), "networkCheckPeriod", 1);
    }
}
