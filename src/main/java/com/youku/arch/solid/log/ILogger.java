/*
 * Logging sink for Solid: four level methods, each taking a tag and a message, plus isLog.
 */
package com.youku.arch.solid.log;

/**
 * Solid日志接口
 */
public interface ILogger {

    void d(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    boolean isLog();
}
