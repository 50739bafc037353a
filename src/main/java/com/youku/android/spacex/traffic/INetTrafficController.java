/*
 * Registry of traffic controls: register, unregister, find by key, let all append request
 * parameters, and expose controller config.
 */
package com.youku.android.spacex.traffic;

import androidx.annotation.NonNull;

import java.util.Map;

public interface INetTrafficController {
    void registerTrafficControl(ITrafficControl trafficControl);

    void unregisterTrafficControl(ITrafficControl trafficControl);

    void appendTrafficData(Map<String, String> requestParams);

    ITrafficControl findTrafficControl(int key);

    @NonNull
    NetTrafficControllerConfig getConfig();
}
