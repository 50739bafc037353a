/*
 * Stateless static helpers that build strings and a two-entry map. Each call makes a new
 * StringBuilder, String or HashMap, except appendAll, which writes into the caller's builder.
 */
package common;

import java.util.HashMap;

/** Holds the small string helpers that the decompiled code calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder appendSuffix(String s, String suffix) {
        return new StringBuilder(s).append(suffix);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c) {
        sb.append(a).append(b).append(c);
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * When k1 equals k2, the second put overwrites the first and the map holds one entry with v2.
     */
    public static HashMap<String, String> hashMapOf(String k1, String v1, String k2, String v2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
