/*
 * Holds an application Context in a public static field; nothing here assigns it.
 */
package com.youku.ribut.utils;

import android.content.Context;

public class AppInfoUtils {
    public static Context appContext;

}
