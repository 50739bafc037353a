// Stand-in for the HA business error reporter (not served): how reports are grouped on the server.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK, CONTENT
}
