/*
 * Debug switches driven by marker files. Each check tests whether its file exists only once, then
 * caches the result in a static field. Creating or deleting the file afterwards has no effect
 * while the class stays loaded.
 */
package com.efs.sdk.base.core.util;

import java.io.File;

public class DebugBridge {
    public static Boolean samplingBypassCache = null;
    public static Boolean sampleLogCache = null;
    public static boolean sampleLogEnabledFlag = false;

    public static boolean isSampleLogEnabled() {
        if (sampleLogCache == null) {
            sampleLogCache = Boolean.valueOf(new File("/data/local/tmp/5e975569").exists());
        }
        return sampleLogCache.booleanValue();
    }

    /**
     * Once true, the flag stays true. While false, it asks isSampleLogEnabled again, which returns
     * its own cached answer.
     */
    public static boolean isSampleLogEnabledCached() {
        if (!sampleLogEnabledFlag) {
            sampleLogEnabledFlag = isSampleLogEnabled();
        }
        return sampleLogEnabledFlag;
    }

    public static boolean isSamplingBypassed() {
        if (samplingBypassCache == null) {
            samplingBypassCache = Boolean.valueOf(new File("/data/local/tmp/15cf7d0e").exists());
        }
        return samplingBypassCache.booleanValue();
    }
}
