// Stand-in for the Youku APM sub-SDK Cellar (not served): its config keys and the host's config source.
package com.youku.arch.apm.cellar;

public class CellarConfig {
    public interface DateSource {
    }

    public static String[] keyArray() {
        return new String[]{"cellar_enabled", "cellar_report_hit"};
    }

    public static void updateConfigs() {
    }
}
