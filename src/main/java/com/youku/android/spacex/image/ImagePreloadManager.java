/*
 * Singleton that prefetches queued image URLs in batches through the Phenix prefetch chain,
 * running its batch task on a PulseX sequential task. Callers add URLs to pendingUrls and call
 * tryDownLoad. Each run polls a batch, marks each URL 0 in preloadedUrlCache, raises the in-flight
 * counter and submits the batch. When the prefetch listener fires, URLs in the event's two lists
 * are marked 1. imageLoadEnd then schedules the next run if URLs remain and lowers the counter,
 * while a pause delays later runs by the configured image pause time.
 */
package com.youku.android.spacex.image;

import android.util.Log;
import android.util.LruCache;

import com.taobao.phenix.chain.PrefetchChainProducerSupplier;
import com.taobao.phenix.chain.PrefetchLastConsumer;
import com.taobao.phenix.entity.PrefetchImage;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PrefetchCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.phenix.strategy.ModuleStrategy;
import com.taobao.rxm.produce.Producer;
import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;
import com.youku.android.spacex.SpaceX;
import com.youku.android.spacex.config.OrangeConfig;
import com.youku.android.spacex.config.PreloadOrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePreloadManager {

    public Queue<String> pendingUrls = new ConcurrentLinkedQueue();
    /**
     * Holds at most 100 URLs and evicts the least recently used; 0 means taken into a batch, 1
     * means the listener later listed it.
     */
    public LruCache<String, Integer> preloadedUrlCache = new LruCache(100);
    /**
     * Not assigned here; it must be set before any runnable method is called, since they pass it
     * to PulseX and call isDownLoad on it.
     */
    public ImagePreloadRunnable preloadRunnable;

    private ImagePreloadManager() { }

    public static ImagePreloadManager getInstance() {
        return ImagePreloadManagerHolder.instance;
    }

    /**
     *  单例管理
     */
    public static class ImagePreloadManagerHolder {
        public static ImagePreloadManager instance = new ImagePreloadManager();
    }

    public class ImagePreloadRunnable implements Runnable {

        private long lastCheckTime = 0L;
        /**
         * Batches submitted and not yet finished; run raises it and imageLoadEnd lowers it.
         */
        private AtomicInteger imageLoadSize = new AtomicInteger(0);
        /**
         * 0 means not paused; otherwise the millisecond time of the last pauseDownLoad call.
         */
        private long pauseBeginTime = 0L;

        public void pauseDownLoad(){
            pauseBeginTime = System.currentTimeMillis();
            PulseX.getInstance().cancel(preloadRunnable);
            if (pendingUrls != null && pendingUrls.size() > 0) {
                PulseX.getInstance().cancel(preloadRunnable);
                // pauseBeginTime was just set to the current time, so the delay here is always the
                // configured pause time.
                PulseX.getInstance().commitCommonTask(preloadRunnable, ITaskInfo.TASK_THREAD_SEQUENCE, pauseBeginTime > 0 ? PreloadOrangeConfig.getInstance().getImgPausetime() : 0);
            }
        }

        public void resumeDownLoad(){
            pauseBeginTime = 0;
            tryDownLoad();
        }

        public void tryDownLoad(){
            tryDownLoad(0);
        }

        public void tryDownLoad(int delay){
            // Schedules only when no batch is in flight and URLs wait, so a call during a batch
            // does nothing and imageLoadEnd picks up the queue instead.
            if (!preloadRunnable.isDownLoad() && pendingUrls != null && pendingUrls.size() > 0) {
                PulseX.getInstance().cancel(preloadRunnable);
                // When paused and the pause has already lasted longer than the pause time, the
                // pause time is used, else the given delay; e.g. pause time 3000 ms and paused
                // 5000 ms ago gives 3000, paused 1000 ms ago gives delay.
                PulseX.getInstance().commitCommonTask(preloadRunnable, ITaskInfo.TASK_THREAD_SEQUENCE, pauseBeginTime > 0 && System.currentTimeMillis() - pauseBeginTime > PreloadOrangeConfig.getInstance().getImgPausetime() ? PreloadOrangeConfig.getInstance().getImgPausetime() : delay);
            }
        }

        /**
         * A counter at 0 or below is reset to 0 only if more than 7200 ms passed since the
         * previous call, and lastCheckTime updates on every call, so frequent polling never resets
         * it; e.g. counter -1 with the last call 10 s ago is reset to 0.
         */
        public synchronized boolean isDownLoad(){
            boolean isDown = imageLoadSize.get() > 0;
            //处理异常长时出现的脏数值
            if(!isDown){
                if((System.currentTimeMillis() - lastCheckTime) > 7200){
                    imageLoadSize.set(0);
                    isDown = false;
                }
            }
            lastCheckTime = System.currentTimeMillis();
            return isDown;
        }

        public synchronized void addImageLoadSize(){
            imageLoadSize.incrementAndGet();
        }

        @Override
        public void run() {
            OrangeConfig config = PreloadOrangeConfig.getInstance();
            int preloadImageSize = config.getIntConfig(config.getNamespace(), "imgPreloadCount", 4);
            if (SpaceX.logEnabled)
                Log.e("SpaceXPreloadImage", "Image preload size: " + preloadImageSize);
            ArrayList<String> urls = new ArrayList(preloadImageSize);
            // Takes up to imgPreloadCount URLs (default 4), stopping early when the queue empties;
            // a count of 0 or less takes none.
            while (pendingUrls != null && pendingUrls.size() > 0 && preloadImageSize > 0) {
                String url = pendingUrls.poll();
                if (SpaceX.logEnabled)
                    Log.e("SpaceXPreloadImage", "Begin preload image with url: " + url);
                preloadedUrlCache.put(url, 0);
                urls.add(url);
                preloadImageSize--;
            }

            // Raised before submitting because preloadImageToDiskCache may call imageLoadEnd on
            // this thread before returning, and that call expects this batch to be counted.
            addImageLoadSize();
            preloadImageToDiskCache(urls);
        }

        /**
         * 加载图片
         *
         * @param imageUrls
         */
        private void preloadImageToDiskCache(List<String> imageUrls) {
            //图片为空，直接切换到下一个预加载任务
            if (imageUrls == null || imageUrls.isEmpty()) {
                // Balances the increment in run, so an empty batch ends at once and may schedule
                // the next.
                imageLoadEnd();
                return;
            }

            ModuleStrategy strategy = new ModuleStrategy("common", 2, 17, 17, false, true);
            PrefetchCreator creator = new PrefetchCreator(strategy, imageUrls);
            // imageLoadEnd runs even when the event is null, so every listener call ends one
            // batch.
            creator.c = new IPhenixListener<PrefetchEvent>() {
                @Override
                public boolean onHappen(PrefetchEvent prefetchEvent) {
                    if (prefetchEvent != null) {
                        if (SpaceX.logEnabled)
                            Log.e("SpaceXPreloadImage", "preloadImageToDiskCache() completeListener, allSucceeded = " + prefetchEvent.h + ", completeCount = " + prefetchEvent.d);
                        List<String> reloadUrl = prefetchEvent.i;
                        if (reloadUrl != null && !reloadUrl.isEmpty()) {
                            for (String url : reloadUrl) {
                                preloadedUrlCache.put(url, 1);
                            }
                        }
                        List<String> failUrl = prefetchEvent.j;
                        if (failUrl != null && !failUrl.isEmpty()) {
                            for (String url : failUrl) {
                                preloadedUrlCache.put(url, 1);
                            }
                        }
                    }
                    //程序执行到这里，说明预加载任务已经执行完成，切换到下一个预加载的任务
                    imageLoadEnd();
                    return false;
                }
            };

            //提交到预取链，预取链不可用时全部按失败直接回调
            Phenix phenix = Phenix.a();
            PrefetchChainProducerSupplier producerSupplier;
            // The prefetch supplier is created lazily under the Phenix lock; the producer is then
            // read under the supplier's own lock.
            synchronized (phenix) {
                if (phenix.m == null) {
                    phenix.m = new PrefetchChainProducerSupplier(phenix);
                }
                if (phenix.k) {
                    phenix.m.a();
                }
                producerSupplier = phenix.m;
            }
            Producer<PrefetchImage, ImageRequest> producer;
            synchronized (producerSupplier) {
                producer = producerSupplier.a;
            }
            // Without a producer the listener runs synchronously on this thread, so the batch ends
            // before run returns.
            if (producer == null) {
                creator.d.j.addAll(creator.b);
                creator.c.onHappen(creator.d);
            } else {
                for (String url : creator.b) {
                    boolean genericTypeCheckEnabled = Phenix.a().isGenericTypeCheckEnabled();
                    ImageRequest request = new ImageRequest(url, null, genericTypeCheckEnabled);
                    ModuleStrategy moduleStrategy = creator.a;
                    request.l = moduleStrategy.a;
                    request.b = 1;
                    request.A = moduleStrategy.c;
                    request.q(moduleStrategy.d);
                    request.i(creator.a.e, 2);
                    request.i(creator.a.f, 4);
                    PrefetchLastConsumer consumer = new PrefetchLastConsumer(request, creator);
                    consumer.f = null;
                    consumer.c = producerSupplier.b.forUiThread();
                    producer.produceResults(consumer);
                }
            }
        }

        /**
         * The count is checked before the decrement, so 1 means this call finishes the last
         * in-flight batch; rescheduling follows the same pause-delay rule as tryDownLoad with
         * delay 0, and a duplicate call drives the count negative until isDownLoad clears it.
         */
        public synchronized void imageLoadEnd() {
            //如果当前正在加载的图片只有一张,则加载下一个图片
            if (imageLoadSize.get() == 1 && pendingUrls != null && pendingUrls.size() > 0) {
                PulseX.getInstance().cancel(preloadRunnable);
                PulseX.getInstance().commitCommonTask(preloadRunnable, ITaskInfo.TASK_THREAD_SEQUENCE, pauseBeginTime > 0 && System.currentTimeMillis() - pauseBeginTime > PreloadOrangeConfig.getInstance().getImgPausetime() ? PreloadOrangeConfig.getInstance().getImgPausetime() : 0);
            }
            imageLoadSize.decrementAndGet();
        }
    }
}
