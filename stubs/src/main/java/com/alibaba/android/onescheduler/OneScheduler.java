// Stand-in for the OneScheduler thread-pool SDK (not served): named thread pools whose queues order tasks by
// Priority (then by submission order). f() is the single scheduler; a(name, size) creates a pool, e(name) finds one.
package com.alibaba.android.onescheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class OneScheduler {
    private static final OneScheduler INSTANCE = new OneScheduler();

    private final Map<String, ThreadPoolExecutor> pools = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    public static OneScheduler f() {
        return INSTANCE;
    }

    /** Creates the pool {@code name} with {@code coreSize} threads, or returns it if it already exists. */
    public synchronized ThreadPoolExecutor a(String name, int coreSize) {
        ThreadPoolExecutor pool = pools.get(name);
        if (pool == null) {
            final AtomicInteger count = new AtomicInteger();
            int size = Math.max(1, coreSize);
            pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                    r -> {
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    });
            pool.allowCoreThreadTimeOut(true);
            pools.put(name, pool);
        }
        return pool;
    }

    /** The pool registered as {@code name}, or null. */
    public ThreadPoolExecutor e(String name) {
        return name == null ? null : pools.get(name);
    }

    /** Queues {@code work} on the pool {@code poolName}; an unregistered name uses the default pool of the task type. */
    public void submit(String poolName, TaskType type, Priority priority, Runnable work) {
        ThreadPoolExecutor pool = e(poolName);
        if (pool == null) {
            pool = a("OneScheduler-" + (type == null ? TaskType.NORMAL : type),
                    Runtime.getRuntime().availableProcessors());
        }
        pool.execute(new Queued(priority == null ? Priority.NORMAL : priority, sequence.getAndIncrement(), work));
    }

    private static final class Queued implements Runnable, Comparable<Queued> {
        final Priority priority;
        final long seq;
        final Runnable work;

        Queued(Priority priority, long seq, Runnable work) {
            this.priority = priority;
            this.seq = seq;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Queued o) {
            int c = Integer.compare(priority.ordinal(), o.priority.ordinal());
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }
}
