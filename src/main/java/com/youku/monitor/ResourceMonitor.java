/*
 * Declares an empty ResourceMonitor class with an empty nested holder class.
 */
package com.youku.monitor;

public class ResourceMonitor {

    public static class ResourceMonitorHolder {
    }

}
