/*
 * Runs a group of requests on a RequestQueue of its own and merges their callbacks into one
 * DownloadListener. start wraps each request in a MultiCompatListener and queues it. Progress
 * callbacks register each request's total size once, then report combined progress. Each
 * completion or error raises finishedCount, and the last one triggers a single onFinish, true
 * unless any request failed, then shuts the queue's executors down.
 */
package com.taobao.downloader.request;

import android.util.Log;

import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;
import com.taobao.downloader.util.DLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Deprecated
public class MultiCompatRequest {

    //记录每个请求的总大小是否已计入
    public Map<Request, Boolean> requestMap = new ConcurrentHashMap<>();
    //是否回调网络限制
    public boolean netLimitEnabled = false;

    public RequestQueue queue;
    /**
     * Sum of the registered requests' total sizes, used as the denominator of combined progress.
     */
    public AtomicLong totalSize = new AtomicLong(0);
    public AtomicInteger finishedCount = new AtomicInteger(0);
    public AtomicBoolean failed = new AtomicBoolean(false);
    /**
     * Set once every request's size has been registered, not once every request has finished.
     */
    public AtomicBoolean allDone = new AtomicBoolean(false);

    public DownloadListener listener;

    /**
     * Each request starts unregistered. Passing the same instance twice leaves one entry, so
     * finishedCount is compared with the number of distinct entries.
     */
    public MultiCompatRequest(List<Request> requests, boolean enabled, DownloadListener listener) {
        for (Request request : requests) {
            requestMap.put(request, false);
        }
        this.netLimitEnabled = enabled;
        this.listener = listener;
    }

    public class MultiCompatListener extends TBLoaderListener {

        public MultiCompatListener(Request request, boolean networkLimit, DownloadListener listener) {
            super(request, networkLimit, listener);
            // Per-request onFinish and percentage calls are turned off so that finishIfAllDone
            // reports once for the whole group.
            suppressFinish = true;
        }

        public final void finishIfAllDone() {
            // Only the call that brings finishedCount to the map size passes, and the atomic
            // increment keeps two concurrent callers from both seeing that value.
            if (finishedCount.incrementAndGet() == requestMap.size()) {
                // The queue is stopped only inside this branch, so with no listener it is left
                // running.
                if (null != listener) {
                    listener.onFinish(failed.get() ? false : true);
                    RequestQueue requestQueue = queue;
                    if (null != requestQueue) {
                        //全部结束后停止队列
                        synchronized (requestQueue) {
                            // A queue that never started is only logged; otherwise the executor is
                            // interrupted with shutdownNow and the thread pool stops taking work
                            // through shutdown.
                            if (!requestQueue.started) {
                                DLog.log("RequestQueue", "stop", requestQueue.getSeq(), "not allow");
                            } else {
                                DLog.log("RequestQueue", "stop", requestQueue.getSeq(), "cann't start/add to queue again");
                                ExecutorService executor = requestQueue.executor;
                                if (null != executor) {
                                    executor.shutdownNow();
                                }
                                ThreadPoolExecutor threadPool = requestQueue.threadPool;
                                if (null != threadPool) {
                                    threadPool.shutdown();
                                }
                                DLog.log("RequestQueue", "stop completed", requestQueue.getSeq());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCompleted(boolean fromCache, long downloadSize, String path) {
            super.onCompleted(fromCache, downloadSize, path);
            // Registering with size 0 marks this request as counted even if no progress arrived,
            // so allDone can still be reached.
            updateRequestMap(MultiCompatRequest.this, request, 0);
            finishIfAllDone();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            updateRequestMap(MultiCompatRequest.this, request, 0);

            failed.set(true);
            finishIfAllDone();
        }

        /**
         * 多个请求融合为一个进度
         */
        @Override
        public void onProgress(long finishedSize, long totalSize) {
            if (!suppressFinish && null != listener) {
                int progress = (int) (finishedSize * 100 / totalSize);
                listener.onDownloadProgress(progress);
            }

            // Until all sizes are known, each call registers this request's totalSize once. After
            // that, progress is this request's finishedSize plus the other requests'
            // response.finishingSize, divided by the summed total. For example, totals of 100 and
            // 300 give 400, and with 50 and 150 finished the result is 200*100/400 = 50. The call
            // that completes registration reports nothing itself.
            if (allDone.get()) {
                synchronized (this) {
                    long totalFinishedSize = finishedSize;
                    for (Request r : requestMap.keySet()) {
                        if (request != r) {
                            totalFinishedSize += r.response.finishingSize;
                        }
                    }

                    if (null != listener) {
                        int progress = (int) (totalFinishedSize * 100 / MultiCompatRequest.this.totalSize.get());
                        listener.onDownloadProgress(progress);
                    }
                }
            } else {
                updateRequestMap(MultiCompatRequest.this, request, totalSize);
            }
        }
    }

    public static void updateRequestMap(MultiCompatRequest requests, Request r, long reqTotalSize) {
        // Requests are matched by reference, and the size is added only while the flag is false,
        // so repeated progress calls count it once.
        for (Map.Entry<Request, Boolean> entry : requests.requestMap.entrySet()) {
            if (r == entry.getKey()) {
                if (!entry.getValue()) {
                    requests.totalSize.addAndGet(reqTotalSize);
                    entry.setValue(true);
                }
            }
        }
        // The scan is skipped once allDone is set, and nothing here clears it again.
        if (!requests.allDone.get()) {
            boolean allDone = true;
            for (Boolean isDone : requests.requestMap.values()) {
                if (!isDone) {
                    allDone = false;
                    break;
                }
            }
            if (allDone) {
                requests.allDone.set(true);
                if (DLog.isPrintLog(1)) {
                    DLog.debug("MultiCompat", "updateRequestMap", null, "totalReqsSize", requests.totalSize.get());
                }
            }
        }
    }

    @Deprecated
    public void start() {
        if (DLog.isPrintLog(1)) {
            DLog.debug("MultiCompat", "start", null, "mRequestMap", requestMap.keySet());
        }

        try {
            //读取队列序号
            Object id = RequestQueue.queueSeq;

            QueueConfig.Build config = new QueueConfig.Build();
            int count = requestMap.size();

            // One thread per request for 1 to 10 requests; any other count keeps the QueueConfig
            // default pool size.
            if (count >= 1 && count <= 10) {
                config.threadPoolSize = count;
            }
            queue = new RequestQueue(null, config.build());
            queue.start();


            for (Request request : requestMap.keySet()) {
                request.listener = new MultiCompatListener(request, netLimitEnabled, listener);
                queue.add2(request);
            }
        } catch (Throwable e) {
            Object[] args = new Object[0];
            if (DLog.isPrintLog(4)) {
                Log.e(DLog.buildTag("MultiCompat"), DLog.buildMessage("start", null, args), e);
            }
        }
    }
}
