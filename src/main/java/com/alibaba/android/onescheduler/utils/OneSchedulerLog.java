/*
 * Holds a replaceable static ILogger, plus logError, which formats its arguments and writes
 * straight to Android's error log.
 */
package com.alibaba.android.onescheduler.utils;

import android.util.Log;

import com.alibaba.android.onescheduler.ILogger;

public class OneSchedulerLog {

    public static ILogger logger = new DefaultLogger();
    
    public static void logError(String format, Object... args) {
        Log.e("OneScheduler", String.format(format, args));
    }
}
