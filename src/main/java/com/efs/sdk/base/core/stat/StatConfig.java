/*
 * Global collect endpoint, app key and app name, reassigned at runtime by StatReporter.
 */
package com.efs.sdk.base.core.stat;

public final class StatConfig {
    public static String collectUrl = "https://perf-log.example/collect";
    public static String appKey = "YOUR_APP_KEY";
    public static String appName = "";
}
