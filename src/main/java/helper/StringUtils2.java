/*
 * Stateless static helpers that build strings and a two-entry map. The helpers that take a
 * StringBuilder append to it in place.
 */
package helper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Holds the small string helpers that the decompiled code calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String appendCount(AtomicInteger counter, StringBuilder sb) {
        // getAndIncrement appends the counter's current value and then raises it. A counter at 4
        // adds "4" and is left at 5.
        return sb.append(counter.getAndIncrement()).toString();
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static HashMap<String, String> newHashMap(String k1, String v1, String k2, String v2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
