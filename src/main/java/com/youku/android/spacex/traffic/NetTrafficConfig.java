/*
 * OrangeConfig bound to the "NetTraffic" namespace, reading through the application context
 * obtained from PulseX; each instance is keyed by the configure name passed to its constructor.
 */
package com.youku.android.spacex.traffic;

import android.content.Context;

import com.youku.android.pulsex.PulseX;
import com.youku.android.spacex.config.OrangeConfig;

public class NetTrafficConfig extends OrangeConfig {
    @Override
    public String getNamespace() {
        return "NetTraffic";
    }

    public NetTrafficConfig(String configureName) {
        super(configureName);
    }

    @Override
    public Context getContext() {
        return PulseX.getInstance().getApplicationContext();
    }

    @Override
    public boolean getBoolean(String configName, String propName, String defaultValue) {
        return super.getBoolean(configName, propName, defaultValue);
    }

    @Override
    public int getIntConfig(String configName, String propName, int defaultValue) {
        return super.getIntConfig(configName, propName, defaultValue);
    }

}
