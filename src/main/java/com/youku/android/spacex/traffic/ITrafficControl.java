/*
 * Contract between the controller and a traffic-using component: limit and resume callbacks, a
 * priority with a change observer, config injection, add and remove hooks, parameter appending.
 */
package com.youku.android.spacex.traffic;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ITrafficControl {
    void onLimitTraffic();

    void onResumeTraffic();

    boolean isInLimiting();

    void setPriorObserver(IControlPriorObserver observer);

    int getTrafficPrior();

    String getConfigureName();

    void updateTrafficPrior(int prior);

    void updateConfig(NetTrafficConfig config);

    void onAdd();

    void onRemoved();

    @NonNull
    int getKey();

    void appendTrafficData(Map<String, String> requestParams);
}
