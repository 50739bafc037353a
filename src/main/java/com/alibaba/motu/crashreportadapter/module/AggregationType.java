package com.alibaba.motu.crashreportadapter.module;

/**
 * How the server groups a report; the names match the HA reporter's AggregationType, which
 * MotuReportAdapteHandler maps by name.
 */
public enum AggregationType {
    STACK, CONTENT
}
