package com.alipay.camera.open;

import android.util.Log;
import java.io.File;

/** Holds the small file and log helpers that the decompiled code calls. */
public final class a_2 {
    private a_2() {}

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void appendAndLogDebug(StringBuilder sb, int value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void logException(Throwable t, StringBuilder sb, String tag) {
        sb.append(t);
        Log.e(tag, sb.toString());
    }
}
