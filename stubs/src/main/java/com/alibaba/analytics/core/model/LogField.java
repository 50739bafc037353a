// Stand-in for the UT analytics log model (not served): log field names.
package com.alibaba.analytics.core.model;

public enum LogField {
    APPVERSION
}
