package com.youku.middlewareservice.provider.info;

import android.os.Build;

/** Static facade for facts about the device. */
public class DeviceInfoProviderProxy {
    /** Whether the device runs a 64-bit ABI. */
    public static boolean is64Device() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
