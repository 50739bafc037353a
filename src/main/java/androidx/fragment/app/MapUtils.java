package androidx.fragment.app;

import java.util.HashMap;

/** Holds the small map helper that the decompiled code calls. */
public final class MapUtils {
    private MapUtils() {}

    public static HashMap<String, String> newHashMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
