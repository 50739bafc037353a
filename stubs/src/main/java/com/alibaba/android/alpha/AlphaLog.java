// Stand-in for the Alpha boot-task SDK (not served): logging to android.util.Log.
package com.alibaba.android.alpha;

import android.util.Log;

public class AlphaLog {
    static final String TAG = "Alpha";

    /** Debug line, printed only when AlphaConfig.a is on. */
    static void a(String msg) {
        if (AlphaConfig.a) {
            Log.d(TAG, msg);
        }
    }

    /** Logs a throwable as an error. */
    public static void b(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
