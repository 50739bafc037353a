package com.youku.android.spacex.traffic;

/**
 * Controller-wide config under a fixed name, read for the global enable flag.
 */
public class NetTrafficControllerConfig extends NetTrafficConfig {
    public NetTrafficControllerConfig() {
        super("yk_net_traffic_controller_config");
    }
}
