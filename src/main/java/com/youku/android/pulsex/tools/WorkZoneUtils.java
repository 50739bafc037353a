/*
 * Holds a process-wide atomic counter that TaskRunnable draws task IDs from. It also formats
 * worker thread names, for example "io" and 3 give PulseWorkPool:io:3, and the type segment is
 * omitted when the type is null or empty.
 */
package com.youku.android.pulsex.tools;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class WorkZoneUtils {
    public static final AtomicInteger idGenerator = new AtomicInteger();

    public static String buildThreadName(String type, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append("PulseWorkPool:");
        if(!TextUtils.isEmpty(type)){
            builder.append(type);
            builder.append(":");
        }
        builder.append(count);
        return builder.toString();
    }
}
