// Stand-in for the power_image Flutter plugin's native loader registry (not served; Flutter plugin side): the
// loaders by image type ("network", ...) that the plugin hands the Dart side's image requests to.
package com.taobao.power_image.loader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PowerImageLoader {
    private static final PowerImageLoader INSTANCE = new PowerImageLoader();

    /** Loaders by image type. */
    public final Map<String, PowerImageLoaderProtocol> a_5 = new ConcurrentHashMap<>();

    public static PowerImageLoader a() {
        return INSTANCE;
    }
}
