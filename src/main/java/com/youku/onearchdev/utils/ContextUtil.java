/*
 * Holds the app-wide Application, which must be set before the plugin and utility classes use it.
 */
package com.youku.onearchdev.utils;

import android.annotation.SuppressLint;
import android.app.Application;

public class ContextUtil {
    @SuppressLint("StaticFieldLeak")
    public static Application application;
}
