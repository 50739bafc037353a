/*
 * Sends APM results as custom analytics events, or prints them to the log instead of sending when
 * the debug print property is on.
 */
package com.youku.arch.apm.youkuimpl;

import android.util.Log;

import com.ta.utdid2.android.utils.SystemProperties;
import com.youku.analytics.AnalyticsAgent;
import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmJob;
import com.youku.arch.apm.core.ApmReporter;

import java.util.Map;

/**
 * APM数据上报
 */
public class YkReporter implements ApmReporter {
    /**
     * 控制log打印，打开时只打印不上报
     */
    public static volatile Boolean printEnabled = null;

    @Override
    public void report(ApmJob.Type type, Map<String, String> content) {
        // A null type or null or empty content is dropped without logging or sending.
        if (type == null || content == null || content.isEmpty()) {
            return;
        }

        // The property is read once per process. Setting this public field to non-null before the
        // first report skips the read.
        if (printEnabled == null) {
            printEnabled = Boolean.parseBoolean(SystemProperties.get("debug.com.youku.apm.print"));
        }
        // Print mode logs and returns without sending. Debug mode, in the next branch, logs and
        // still sends.
        if (printEnabled) {
            Log.e("ykApm." + type.name(), content.toString());
            return;
        } else if (APM.instance.isDebug()) {
            Log.e("ykApm." + type.name(), content.toString());
        }
        AnalyticsAgent.utCustomEvent("arch_events", AnalyticsAgent.EVENT_CUSTOM, "arch_events", "ykApm", type.name(), content);
    }
}
