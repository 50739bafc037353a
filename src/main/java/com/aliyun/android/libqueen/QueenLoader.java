package com.aliyun.android.libqueen;

import android.util.Log;

public class QueenLoader {
    private static final String TAG = "QueenLoader";

    public static boolean a;

    public static Throwable b;

    static {
        try {
            System.loadLibrary("queen");
            a = true;
        } catch (Throwable e) {
            Log.e(TAG, "Load Queen library error ", e);
            b = e;
            a = false;
        }

    }
}
