/*
 * Holds the app Context; set it before UploadController checks camera permission.
 */
package com.youku.interaction.utils;

import android.content.Context;

public class RuntimeUtils {
    public static Context appContext;
}
