// Stand-in for the Alpha boot-task SDK (not served): a graph of Tasks between a start node and a finish node.
// f() starts it; a sync project blocks the caller until the graph has finished (on the main thread the caller
// itself runs the project's UI tasks meanwhile). Listeners in p, the monitor callback r and the Task finish
// listeners (a(..)) are told when it finishes.
package com.alibaba.android.alpha;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class Project extends Task {

    /** Receives the project's and each task's execute time when the project finishes; may be null. */
    public OnGetMonitorRecordCallback r;
    public final List<OnProjectExecuteListener> p = new CopyOnWriteArrayList<>();

    final boolean sync;
    final Task startTask;
    final Task finishTask;
    final List<Task> tasks = new CopyOnWriteArrayList<>();
    /** While a sync project waits on the main thread, its UI tasks are queued here and run by the waiting caller. */
    volatile LinkedBlockingQueue<Runnable> uiQueue;
    private final CountDownLatch done = new CountDownLatch(1);
    private long startTime;

    Project(boolean sync) {
        super("Project");
        this.sync = sync;
        startTask = new Task("start") {
            @Override
            public void e() {
            }
        };
        startTask.d = null;
        finishTask = new Task("finish") {
            @Override
            public void e() {
                onProjectFinished();
            }
        };
        finishTask.d = null;
        startTask.b(finishTask);
    }

    /** A project's work is its task graph. */
    @Override
    public void e() {
        f();
    }

    /** Starts the project (once). Sync projects return only after the finish node has run. */
    @Override
    public void f() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        startTime = System.nanoTime();
        AlphaLog.a("project start: " + f + (sync ? " (sync)" : ""));
        for (OnProjectExecuteListener l : p) {
            l.onProjectStart();
        }
        if (sync && Looper.myLooper() == Looper.getMainLooper()) {
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            uiQueue = queue;
            startTask.f();
            while (done.getCount() > 0) {
                try {
                    queue.take().run();
                } catch (InterruptedException e) {
                    AlphaLog.b(e);
                }
            }
            uiQueue = null;
        } else {
            startTask.f();
            while (sync && done.getCount() > 0) {
                try {
                    done.await();
                } catch (InterruptedException e) {
                    AlphaLog.b(e);
                }
            }
        }
    }

    void onTaskFinished(Task task) {
        for (OnProjectExecuteListener l : p) {
            l.onTaskFinish(task.f);
        }
    }

    private void onProjectFinished() {
        executeTime = (System.nanoTime() - startTime) / 1_000_000L;
        AlphaLog.a("project finish: " + f + " " + executeTime + "ms");
        if (r != null) {
            r.onGetProjectExecuteTime(executeTime);
            Map<String, Long> record = new LinkedHashMap<>();
            for (Task t : tasks) {
                record.put(t.f, t.executeTime);
            }
            r.onGetTaskExecuteRecord(record);
        }
        for (OnProjectExecuteListener l : p) {
            l.onProjectFinish();
        }
        finished();
        done.countDown();
        LinkedBlockingQueue<Runnable> queue = uiQueue;
        if (queue != null) {
            queue.add(() -> { });
        }
    }

    /**
     * Builds a Project. a(task) adds a task; a task nothing was placed after (c still false when the next task
     * is added or b() is called) is hung off the start node e. Every task precedes the finish node d.
     */
    public static class Builder {
        /** Last added task. */
        public Task a;
        /** Whether the last added task already has a predecessor (then it is not hung off the start node). */
        public boolean c;
        /** Finish node. */
        public Task d;
        /** Start node. */
        public Task e;
        /** The project being built. */
        public Project f;

        public Builder(boolean sync) {
            f = new Project(sync);
            e = f.startTask;
            d = f.finishTask;
        }

        public Builder a(Task task) {
            if (a != null && !c) {
                e.b(a);
            }
            a = task;
            c = false;
            task.project = f;
            f.tasks.add(task);
            task.b(d);
            return this;
        }

        /** Finishes the graph and returns the project. */
        public Project b() {
            if (a != null && !c) {
                e.b(a);
                c = true;
            }
            return f;
        }
    }
}
