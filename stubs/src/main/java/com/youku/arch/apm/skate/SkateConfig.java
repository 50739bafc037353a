// Stand-in for the Youku APM sub-SDK Skate (not served): its config keys and the host's config source.
package com.youku.arch.apm.skate;

public class SkateConfig {
    public interface DateSource {
    }

    public static String[] keyArray() {
        return new String[]{"skateHit", "skate_threshold"};
    }

    public static void updateConfigs() {
    }
}
