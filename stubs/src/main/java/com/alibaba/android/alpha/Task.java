// Stand-in for the Alpha boot-task SDK (not served): one node of a boot-task graph.
// It runs e() once, on the thread named by d, after every task in j (its unfinished predecessors) has finished.
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Task {

    public interface OnTaskFinishListener {
        void onTaskFinish(String taskName);
    }

    /** Priority: among tasks that become ready together, higher values are dispatched first. */
    public int a;
    /** Thread to run on; null means inline on the thread that made it ready (used by a project's start/finish nodes). */
    public ExecuteThread d = ExecuteThread.WORK;
    /** Task name. */
    public String f;
    /** Predecessors that have not finished yet. */
    public final Set<Task> j = ConcurrentHashMap.newKeySet();

    final List<Task> successors = new CopyOnWriteArrayList<>();
    private final List<OnTaskFinishListener> finishListeners = new CopyOnWriteArrayList<>();
    /** The project this task was added to (null for a project's own start/finish nodes). */
    Project project;
    /** Milliseconds spent in e(), -1 until it has run. */
    volatile long executeTime = -1;
    boolean started;

    public Task(String name) {
        this.f = name;
    }

    /** The work of this task. */
    public abstract void e();

    /** Makes {@code successor} run only after this task has finished. Adding the same successor twice is a no-op. */
    public void b(Task successor) {
        if (successor == null || successor == this || successors.contains(successor)) {
            return;
        }
        successors.add(successor);
        successor.j.add(this);
    }

    /** Adds a listener called with this task's name when it finishes. */
    public void a(OnTaskFinishListener listener) {
        if (listener != null) {
            finishListeners.add(listener);
        }
    }

    /** Starts this task on its thread (once). */
    public void f() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        TaskDispatcher.instance.dispatch(this);
    }

    /** Runs e() on the current thread, records its time, then releases the successors. */
    void execute() {
        long start = System.nanoTime();
        AlphaLog.a("task start: " + f + " on " + Thread.currentThread().getName());
        try {
            e();
        } catch (Throwable t) {
            AlphaLog.b(t);
        }
        executeTime = (System.nanoTime() - start) / 1_000_000L;
        AlphaLog.a("task end: " + f + " " + executeTime + "ms");
        finished();
    }

    void finished() {
        if (project != null) {
            project.onTaskFinished(this);
        }
        for (OnTaskFinishListener l : finishListeners) {
            l.onTaskFinish(f);
        }
        List<Task> ready = new ArrayList<>();
        for (Task s : successors) {
            if (s.predecessorDone(this)) {
                ready.add(s);
            }
        }
        ready.sort((x, y) -> Integer.compare(y.a, x.a));
        for (Task s : ready) {
            s.f();
        }
    }

    private synchronized boolean predecessorDone(Task predecessor) {
        j.remove(predecessor);
        return j.isEmpty() && !started;
    }

    @Override
    public String toString() {
        return "Task(" + f + ")";
    }
}
