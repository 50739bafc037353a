// Stand-in for the Youku APM sub-SDK Judge (not served): its config keys and the host's config source.
package com.youku.arch.judge;

public class JudgeConfig {
    public interface DateSource {
    }

    public static String[] keyArray() {
        return new String[]{"checkDelay", "permitHit"};
    }

    public static void updateConfigs() {
    }
}
