// Stand-in for the Alpha boot-task SDK (not served): runs a Task on the thread it asks for.
// UI -> main Looper (inline when already on it), WORK -> AlphaConfig.f or an own pool, SIMPLE_WORK -> a pool of
// AlphaConfig.c threads. release() shuts the own pools down; they are recreated if needed again.
package com.alibaba.android.alpha;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public enum TaskDispatcher {
    instance;

    private Handler mainHandler;
    private ExecutorService workPool;
    private ExecutorService simplePool;

    void dispatch(final Task task) {
        AlphaRunnable runnable = new AlphaRunnable() {
            @Override
            public String getName() {
                return task.f;
            }

            @Override
            public void run() {
                task.execute();
            }
        };
        ExecuteThread thread = task.d;
        if (thread == null) {
            runnable.run();
            return;
        }
        switch (thread) {
            case UI: {
                LinkedBlockingQueue<Runnable> queue = task.project != null ? task.project.uiQueue : null;
                if (queue != null) {
                    queue.add(runnable);
                } else if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    mainHandler().post(runnable);
                }
                break;
            }
            case SIMPLE_WORK:
                simplePool().execute(runnable);
                break;
            default: {
                ExecutorService executor = AlphaConfig.f;
                (executor != null ? executor : workPool()).execute(runnable);
                break;
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private synchronized ExecutorService workPool() {
        if (workPool == null) {
            workPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), AlphaConfig.a());
        }
        return workPool;
    }

    private synchronized ExecutorService simplePool() {
        if (simplePool == null) {
            simplePool = Executors.newFixedThreadPool(Math.max(1, AlphaConfig.c), AlphaConfig.a());
        }
        return simplePool;
    }

    /** Lets queued work finish, then stops this dispatcher's own pools. */
    public synchronized void release() {
        if (workPool != null) {
            workPool.shutdown();
            workPool = null;
        }
        if (simplePool != null) {
            simplePool.shutdown();
            simplePool = null;
        }
    }
}
