/*
 * Logger that prefixes every tag with "Solid." and checks a flag fixed at construction before
 * handling debug, verbose and warning calls; error messages go to the Android log whatever the
 * flag says.
 */
package com.youku.arch.solid.log;

import outline.StringUtils2;

import android.util.Log;

/**
 * Solid默认日志框架
 */
public class DefaultLoggerImpl implements ILogger {

    public final boolean logEnabled;

    public DefaultLoggerImpl(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public final String buildTag(String tag) {
        return StringUtils2.concat("Solid.", tag);
    }

    @Override
    public void d(String tag, String msg) {
        if (logEnabled) {
            buildTag(tag);
        }
    }

    @Override
    public void v(String tag, String msg) {
        if (logEnabled) {
            buildTag(tag);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (logEnabled) {
            buildTag(tag);
        }
    }

    @Override
    public void e(String tag, String msg) {
        // Not gated by logEnabled, so errors are written even by the disabled default logger.
        Log.e(buildTag(tag), msg);
    }

    @Override
    public boolean isLog() {
        return logEnabled;
    }
}
