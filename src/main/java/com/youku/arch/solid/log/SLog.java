/*
 * Process-wide logger slot, starting as the default logger with logging disabled.
 */
package com.youku.arch.solid.log;

public class SLog {

    public static ILogger logger = new DefaultLoggerImpl(false);

}
