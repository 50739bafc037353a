package com.youku.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package information, reflective field reads and a thread summary for crash reports.
 */
public class PackageUtil {

    /**
     * Reads the named field of obj, declared on its class or any superclass, including private
     * ones. Returns null when obj is null or no such field can be read.
     */
    public static Object readField(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // keep looking in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Adds the app's package, version, install times and Java heap use to map, for a crash
     * report. Nothing is added for a null map or context.
     */
    public static void addCrashInfo(Map<String, Object> map, Context context) {
        if (map == null || context == null) {
            return;
        }
        map.put("packageName", context.getPackageName());
        map.put("versionName", getVersionName(context));
        map.put("versionCode", String.valueOf(getVersionCode(context)));
        PackageInfo info = packageInfo(context);
        if (info != null) {
            map.put("firstInstallTime", String.valueOf(info.firstInstallTime));
            map.put("lastUpdateTime", String.valueOf(info.lastUpdateTime));
        }
        Runtime runtime = Runtime.getRuntime();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        map.put("javaHeap", usedKb + "KB/" + runtime.maxMemory() / 1024 + "KB");
    }

    /**
     * Live threads grouped by name with digits removed ("pool-3-thread-7" counts as
     * "pool--thread-"), most numerous first, for example "total=42; pool--thread-=12; main=1".
     */
    public static String getThreadRanking() {
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        final Map<String, Integer> counts = new HashMap<>();
        for (Thread thread : all.keySet()) {
            String key = thread.getName().replaceAll("[0-9]", "");
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
        List<String> names = new ArrayList<>(counts.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String l, String r) {
                return counts.get(r) - counts.get(l);
            }
        });
        StringBuilder sb = new StringBuilder("total=").append(all.size());
        for (String name : names) {
            sb.append("; ").append(name).append('=').append(counts.get(name));
        }
        return sb.toString();
    }

    /** 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** "" when the package can't be read or has no version name. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
