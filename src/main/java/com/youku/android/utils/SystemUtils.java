/*
 * Holds one shared static formatter for timestamps with millisecond precision.
 */
package com.youku.android.utils;

import java.text.SimpleDateFormat;

public class SystemUtils {

    private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");


}
