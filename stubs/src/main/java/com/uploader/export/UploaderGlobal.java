// Stand-in for the uploader SDK (not served): global environment tables (online b, pre c, daily d; each
// starts with an element under key 0), the dependencies registered per instance type (e) and the app context.
package com.uploader.export;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class UploaderGlobal {
    public static final ConcurrentHashMap<Integer, EnvironmentElement> b = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, EnvironmentElement> c = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, EnvironmentElement> d = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, IUploaderDependency> e = new ConcurrentHashMap<>();

    private static volatile Context context;

    static {
        b.put(0, new EnvironmentElement(0, "", "arup.example", "arup-backup.example", "https"));
        c.put(0, new EnvironmentElement(1, "", "pre-arup.example", "pre-arup-backup.example", "https"));
        d.put(0, new EnvironmentElement(2, "", "daily-arup.example", "daily-arup-backup.example", "http"));
    }

    /** The environment table for an env type (2 daily, 1 pre, anything else online). */
    public static ConcurrentHashMap<Integer, EnvironmentElement> table(int envType) {
        return envType == 2 ? d : envType == 1 ? c : b;
    }

    /** The application context (taken from the running application on first use). */
    public static Context a() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
                // no running application
            }
        }
        return context;
    }
}
