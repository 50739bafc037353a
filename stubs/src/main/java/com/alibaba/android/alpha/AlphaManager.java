// Stand-in for the Alpha boot-task SDK (not served): holds the app's boot project and starts it.
// Projects are stored in a by process mode: 1 = main process only, 2 = other processes, 3 = every process;
// c() starts the one under 3. When it finishes, c becomes true and waiters on k are woken.
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlphaManager {
    /** Lock that callers wait on until c is true. */
    public static final Object k = new Object();
    private static volatile AlphaManager instance;

    public final Map<Integer, Project> a = new ConcurrentHashMap<>();
    /** True once the started project has finished. */
    public volatile boolean c;
    private AlphaManager() {
    }

    /** The single manager; the context is not needed by this stand-in. */
    public static AlphaManager b(Context context) {
        if (instance == null) {
            synchronized (AlphaManager.class) {
                if (instance == null) {
                    instance = new AlphaManager();
                }
            }
        }
        return instance;
    }

    /** Starts the project stored under 3 (blocking if it is a sync project). */
    public void c() {
        Project project = a.get(3);
        if (project == null) {
            AlphaLog.a("no project to start");
            markFinished();
            return;
        }
        project.a(name -> markFinished());
        project.f();
    }

    private void markFinished() {
        synchronized (k) {
            c = true;
            k.notifyAll();
        }
    }
}
