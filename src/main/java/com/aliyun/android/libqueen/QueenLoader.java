/*
 * Loads the native queen library once, when the class is initialized. Instead of throwing, it
 * records success in loaded and any Throwable, such as an UnsatisfiedLinkError, in loadError.
 */
package com.aliyun.android.libqueen;

import android.util.Log;

public class QueenLoader {
    private static final String TAG = "QueenLoader";

    public static boolean loaded;

    public static Throwable loadError;

    static {
        try {
            System.loadLibrary("queen");
            loaded = true;
        } catch (Throwable e) {
            Log.e(TAG, "Load Queen library error ", e);
            loadError = e;
            loaded = false;
        }

    }
}
