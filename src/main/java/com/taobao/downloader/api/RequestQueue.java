/*
 * Keeps a queue of download requests, sorted by priority, and runs them. add2 fills in missing
 * request fields from the queue's QueueConfig, checks them, and records the request in two sets.
 * The request object goes in the per-queue activeRequests set, and its unique key goes in the
 * process-wide activeKeys set. Only then does add2 put the request on dispatchQueue. After start,
 * one dispatch thread takes requests in priority order, drops cancelled ones and cache hits, and
 * passes the rest to the network pool as NetworkTask jobs. remove2 clears both sets so that the
 * same key can be added again.
 */
package com.taobao.downloader.api;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.downloader.engine.NetworkTask;
import com.taobao.downloader.impl.DefaultEnLoaderListener;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * loader队列调度类，管理request的请求队列 <br>
 * 1）每个queue包括一个dispatchExecutor( 单线程)调度线程+一个networkExecutor( 固定大小线程池)执行线程 <br>
 * 2）request队列采用PriorityBlockingQueue优先队列，dispatchExecutor的调度线程负责执行调度循环 <br>
 * 3）线程池的默认线程数是3；一般情况下无需频繁创建queue对象
 */
public class RequestQueue {
    /**
     * Shared by all queues; the first queue gets id 1, so a request's queueId of 0 means it is not
     * bound to any queue yet.
     */
    public static AtomicInteger queueSeq = new AtomicInteger(0);
    /**
     * Static, so the duplicate check in add2 covers requests across every RequestQueue in the
     * process, not just this one.
     */
    public static final Set<String> activeKeys = new HashSet<String>();

    public QueueConfig config;
    public boolean queueEnabled = false;
    public int queueId = 0;

    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicInteger requestSeq = new AtomicInteger(0);
    /**
     * Holds request objects from add2 until remove2; guarded by locking the set itself.
     */
    public final Set<Request> activeRequests = new HashSet<Request>();
    public final Set<Request> waitingRequests = new HashSet<Request>();

    public final PriorityBlockingQueue<Request> dispatchQueue = new PriorityBlockingQueue<Request>();
    public final ExecutorService dispatchExecutor;
    public final ThreadPoolExecutor networkExecutor;

    static {
        DLog.info("RequestQueue", "clinit", null, "sdkVersion", "3.0.1.11-fix2");
        // Asks LoaderUtil to call the static init method of the adapter class named here, once
        // when this class is first loaded.
        LoaderUtil.invokeStaticMethod("com.taobao.downloader.adapter.TBDownloadAdapter", "init", null);
    }

    public RequestQueue(@NonNull Context context, @Nullable QueueConfig config) {
        // The lock makes sure only the first queue built with a non-null context stores the
        // application context and registers the connectivity receiver, so the receiver is
        // registered once per process.
        synchronized(GlobalLoader.class) {
            if(GlobalLoader.appContext == null && context != null) {
                GlobalLoader.appContext = context.getApplicationContext();
                // 监听网络状态变化
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                GlobalLoader.appContext.registerReceiver(new ReqQueueReceiver(), filter);
            }
        }

        if(GlobalLoader.appContext == null) {
            throw new RuntimeException("context is null");
        }

        // A null config means the defaults of QueueConfig.Build.
        this.config = config != null ? config : new QueueConfig.Build().build();
        // Clamps the pool size to 1..10; for example 0 or 12 both become 3. This writes into the
        // caller's config object when one was passed.
        if(this.config.threadCount <= 0 || this.config.threadCount > 10) {
            this.config.threadCount = 3;
        }

        if(GlobalLoader.appContext == null) {
            throw new RuntimeException("context is null");
        }

        // Default directory choice: the app's external files dir when storage is mounted. Any
        // failure there is swallowed and falls through to the internal files dir.
        if(TextUtils.isEmpty(this.config.downloadDir)) {
            try {
                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File externaldir = GlobalLoader.appContext.getExternalFilesDir(null);
                    if(externaldir != null) {
                        this.config.downloadDir = externaldir.getAbsolutePath();
                    }
                }
            } catch(Throwable e) {
            }
            if(TextUtils.isEmpty(this.config.downloadDir)) {
                this.config.downloadDir = GlobalLoader.appContext.getFilesDir().getAbsolutePath();
            }
        }
        this.queueEnabled = this.config.enabled;
        // Gives this queue its id, which is also used in the thread names below and in
        // request.queueId.
        this.queueId = queueSeq.incrementAndGet();
        if(DLog.isLoggable(2)) {
            DLog.info("RequestQueue", "new", getId(), "queueConfig", this.config);
        }

        // 调度线程为单线程
        dispatchExecutor = Executors.newSingleThreadExecutor(new InnerThreadFactory(new StringBuilder().append("TBLoader-Dispatch")
                .append(queueId).toString()));
        // Fixed-size pool with equal core and max counts; queued tasks wait in a
        // PriorityBlockingQueue, so they are taken in their natural order rather than FIFO.
        networkExecutor = new ThreadPoolExecutor(this.config.threadCount, this.config.threadCount, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(),
                new InnerThreadFactory(new StringBuilder().append("TBLoader-Network").append(queueId).toString()));
        /**
         * allowCoreThreadTimeOut(true)和keep time，空闲的核心线程也会被回收
         */
        networkExecutor.setKeepAliveTime(180, TimeUnit.SECONDS);
        // allowCoreThreadTimeOut needs a positive keep-alive time, so the 180-second value must be
        // set first; idle workers then exit after 3 minutes.
        networkExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * 添加下载Request对象
     * @param request 下载Request
     */
    @AnyThread
    public void add2(@NonNull Request request) {
        // When either executor is shut down, add2 only logs and returns; the listener is not
        // called, and at this point it may still be null.
        if(dispatchExecutor.isShutdown() || networkExecutor.isShutdown()) {
            DLog.warn("RequestQueue", "add fail as queue already stop", request.getKey(), "mDispatchExecutor", dispatchExecutor.isTerminated(),
                    "mNetworkExecutor", networkExecutor.isTerminated());
            return;
        }

        if(TextUtils.isEmpty(request.url)) {
            DLog.error("RequestQueue", "add fail", request.getKey(), "reason", "request url is null.");
            return;
        }

        // From here on a listener is guaranteed, so the error paths below can call onError without
        // a null check.
        if(request.listener == null) {
            request.listener = new DefaultEnLoaderListener();
        }

        if(TextUtils.isEmpty(request.name)) {
            request.name = config.nameGenerator.generate(request.url);
        }
        if(TextUtils.isEmpty(request.dir)) {
            request.dir = config.downloadDir;
        }
        if(request.priority == null) {
            request.priority = Request.Priority.NORMAL;
        }
        if(request.bizCode == null) {
            request.bizCode = config.bizCode;
        }
        if(request.cachePolicy == null) {
            request.cachePolicy = config.cachePolicy;
        }
        if(request.retryPolicy == null) {
            request.retryPolicy = config.retryPolicy;
        }

        // A request is legal when it has a name and a dir, and the dir either does not exist yet
        // or is a directory; a path to an existing plain file fails with -20.
        boolean isLegalParam = true;
        {
            File dir = null;
            if(!TextUtils.isEmpty(request.dir)) {
                dir = new File(request.dir);
            }
            if(TextUtils.isEmpty(request.name) || dir == null || (dir.exists() && !dir.isDirectory())) {
                isLegalParam = false;
            }
        }
        if(!isLegalParam) {
            request.listener.onError(-20, "param is illegal.");
            DLog.error("RequestQueue", "add fail", request.getKey(), "reason", "param is illegal.");
            return;
        }
        if(request.getStatus() == Request.Status.PAUSED) {
            request.listener.onError(-21, "request is paused, please resume() first.");
            DLog.warn("RequestQueue", "add fail", request.getKey(), "reason", "request is paused, please resume() first.");
            return;
        }
        // A request stays bound to the first queue that accepted it; adding it to a different
        // queue fails with -22.
        if(request.queueId != 0 && request.queueId != this.queueId) {
            request.listener.onError(-22, "request is already exist last queue.");
            DLog.warn("RequestQueue", "add fail", request.getKey(), "curQueueSeq", this.queueId, "reason", "request is already exist last queue.");
            return;
        }
        if(request.queueId == 0) {
            request.queueId = this.queueId;
        }
        // requestId is counted per queue and is set only once, so adding the same object again
        // keeps its id.
        if(request.requestId == 0) {
            request.requestId = requestSeq.incrementAndGet();
        }

        synchronized(activeRequests) {
            // Set membership follows Request's equals/hashCode; a match means the same request is
            // already in flight on this queue.
            if(activeRequests.contains(request)) {
                request.listener.onError(-23, "exist another same request obj.");
                DLog.warn("RequestQueue", "add fail", request.getKey(), "reason", "exist another same request obj.");
                return;
            }
            activeRequests.add(request);
        }
        // The request is bound and marked STARTED before the key check, so these fields stay set
        // even if the key check below rejects it.
        request.queue = this;
        request.startTime = System.currentTimeMillis();
        request.status = Request.Status.STARTED;
        request.paused = false;
        request.tracker.reset();

        if(DLog.isLoggable(1)) {
            DLog.debug("RequestQueue", "add", request.getKey(), "request", request);
        }

        boolean addReqFail = false;
        // The key registration and the enqueue happen under one lock, so two concurrent adders
        // with the same key cannot both reach dispatchQueue.
        synchronized(activeKeys) {
            if(activeKeys.contains(request.getUniqueKey())) {
                // 相同任务正在进行，则不添加当前任务，但是保留当前request对象供回调使用
                request.listener.onError(-23, "exist another same (url+name+path) request.");
                DLog.warn("RequestQueue", "add fail", request.getKey(), "reason", "exist another same (url+name+path) request.");
                addReqFail = true;
            } else {
                activeKeys.add(request.getUniqueKey());
                dispatchQueue.add(request);
            }
        }

        // This rolls back the activeRequests entry made above, so a rejected duplicate can be
        // added again later.
        if(addReqFail) {
            synchronized(activeRequests) {
                activeRequests.remove(request);
            }
        }
    }

    /**
     * 移除下载Request对象
     * @param request 下载Request
     */
    public void remove2(Request request) {
        // The two sets have separate locks, so another thread may see the key gone while the
        // object is still in activeRequests for a moment.
        synchronized(activeKeys) {
            activeKeys.remove(request.getUniqueKey());
        }

        synchronized(activeRequests) {
            activeRequests.remove(request);
        }
    }

    /**
     * 获取下载队列ID
     * @return 队列ID
     */
    public String getId() {
        return String.valueOf(queueId);
    }

    /**
     * 启动下载队列
     * <p/>
     * 启动调度线程
     */
    public void start() {
        if(dispatchExecutor.isShutdown() || networkExecutor.isShutdown()) {
            DLog.warn("RequestQueue", "start fail", getId(), "reason", "already stoped");
            return;
        }

        // compareAndSet makes a second start call, or a concurrent one, only log a warning, so
        // exactly one dispatch loop ever runs.
        if(this.started.compareAndSet(false, true)) {
            if(DLog.isLoggable(2)) {
                DLog.info("RequestQueue", "start", getId(), "threadPoolSize", this.networkExecutor.getCorePoolSize());
            }

            // 开启调度循环
            dispatchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while(true) {
                        try {
                            // Blocks until a request is queued; requests leave in their priority
                            // order, not in the order they were added.
                            Request request = dispatchQueue.take();
                            if(request != null) {
                                // Cancelled requests are released here and never reach the network
                                // pool.
                                if(request.isCancelled()) {
                                    DLog.warn("RequestQueue", "dispatch break", request.getKey());
                                    request.release();
                                    continue;
                                } else if(request.isCacheHit()) {
                                    if(DLog.isLoggable(2)) {
                                        DLog.info("RequestQueue", "dispatch end", request.getKey(), "reason", "request hit target file cache");
                                    }
                                    request.setStatus(Request.Status.COMPLETED);
                                    request.tracker.cacheHit = true;
                                    request.release();
                                    continue;
                                } else if(networkExecutor.isShutdown()) {
                                    request.listener.onError(-23, "request queue is already stop.");
                                    DLog.warn("RequestQueue", "dispatch fail", request.getKey(), "reason", "request queue is already stop.");
                                    continue;
                                }

                                // Locks the queue object, so submission is serialised with any
                                // other code that synchronises on this RequestQueue.
                                synchronized(RequestQueue.this) {
                                    networkExecutor.execute(new NetworkTask(request));
                                }
                            }
                        } catch(InterruptedException e) {
                            DLog.warn("RequestQueue", "dispatch", getId(), "exit as InterruptedException");
                            return;
                        }
                    }
                }
            });
        } else {
            DLog.warn("RequestQueue", "start fail", getId(), "reason", "already started");
        }
    }

    /**
     * Factory of creating specific name for thread.
     */
    public class InnerThreadFactory implements ThreadFactory {
        public String threadName;

        public InnerThreadFactory(String name) {
            this.threadName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Every thread this factory makes gets the same name, namely the queue-specific name
            // given to the constructor.
            Thread t = new Thread(r, threadName);
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * A yes/no test on a Request; the implementation shown throws instead of answering.
     */
    public interface RequestFilter {
        boolean apply(Request request);
    }
}
