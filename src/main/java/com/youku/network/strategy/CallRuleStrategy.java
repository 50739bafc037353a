package com.youku.network.strategy;

import com.youku.network.config.YKNetworkConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rules that pin a transport: rules maps a rule key (for example an API or host) to the call type to use.
 * Without a key or a rule for it, the chosen type stays.
 */
public class CallRuleStrategy {
    public static final Map<String, YKNetworkConfig.CallType> rules = new ConcurrentHashMap<>();

    public static YKNetworkConfig.CallType getCallType(String key, YKNetworkConfig.CallType chosen) {
        if (key != null) {
            YKNetworkConfig.CallType ruled = rules.get(key);
            if (ruled != null) {
                return ruled;
            }
        }
        return chosen;
    }
}
