/*
 * Reporter that logs each report map under a per-type tag, but only in debug mode; otherwise the
 * map is dropped.
 */
package com.youku.arch.apm.core;

import android.util.Log;

import java.util.Map;

public class DefaultReport implements ApmReporter {
    @Override
    public void report(ApmJob.Type type, Map<String, String> map) {
        if (APM.instance.isDebug()) {
            Log.e(APM.TAG + "." + type.name(), map.toString());
        }
    }
}
