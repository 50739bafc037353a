/*
 * ILog implementation that sends only errors to Android's Log; the verbose, debug, info and warn
 * methods are empty.
 */
package com.taobao.downloader.impl;

import android.util.Log;

import com.taobao.downloader.inner.ILog;

public class DefaultLogcat implements ILog {
    public int mLevel = 1;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg, Throwable e) {

    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    @Override
    public void setLogLevel(int level) {
        // Levels 0 to 5 are kept, and any other value becomes 5.
        if (level >= 0 && level <= 5) {
            mLevel = level;
        } else {
            mLevel = 5;
        }
    }

    @Override
    public boolean isPrintLog(int level) {
        // A message passes when its level is at least mLevel; with the default of 1, level 0 is
        // rejected and level 1 and above pass.
        return level >= mLevel;
    }
}
