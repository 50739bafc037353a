package androidx.fragment.app;

import android.util.Log;
import java.util.HashMap;

/** Holds the small string, map and log helpers that the decompiled code calls. */
public final class a_2 {
    private a_2() {}

    public static HashMap<String, String> w(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static StringBuilder u(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void y(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    public static void z(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void A(StringBuilder sb, String value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }
}
