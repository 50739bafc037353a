package com.aliyun.android.libqueen.util;

import android.content.Context;

/**
 * Holds the context the last engine was created with.
 */
public class ContextManager {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
