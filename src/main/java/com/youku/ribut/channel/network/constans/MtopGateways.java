package com.youku.ribut.channel.network.constans;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hosts of the MTOP gateways whose traffic the network channel shows, and APIs it never captures.
 */
public class MtopGateways {
    public static final Set<String> gatewayHosts = new CopyOnWriteArraySet<>();
    public static final Set<String> ignoredApis = new CopyOnWriteArraySet<>();
}
