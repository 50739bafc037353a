/*
 * Runs queued batches of items through a subclass's processImage, one batch at a time. submitBatch
 * and rePrioritizeBatch change a priority queue under a mutex. A loop started at construction
 * waits on a rendezvous channel while the queue is empty. It then polls the lowest priority value
 * and runs that batch's items concurrently, limited by the semaphore's permits. When every item
 * finishes, the callback gets the batch and its elapsed milliseconds, and exceptions go to
 * callback.onError.
 */
package com.melvaro.aiflow.batch

import android.util.Log
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

/**
 *优先级越低，越先执行。
 */
abstract class AbsBatchProcessor<T>(
    permits: Int = 1,
) {
    /**
     * Limits how many processImage calls of a batch run at once; with permits = 2 and five items,
     * at most two run together.
     */
    private val semaphore = Semaphore(permits)
    /**
     * Ordered by ascending priority, so a request with priority 0 is polled before one with
     * priority 3.
     */
    private val requestQueue = PriorityQueue(compareBy<BatchRequest<T>> { it.priority })
    private val mutex = Mutex()
    /**
     * Because it is rendezvous, send in submitBatch suspends until the loop is waiting in receive,
     * so the wake-up is handed over directly.
     */
    private val wakeChannel = Channel<Unit>(Channel.RENDEZVOUS)//协程同步机制

    var callback: BatchProcessCallback<T>? = null
    /**
     * Holds the job of the batch being run, which cancelBatch cancels.
     */
    var batchJob: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        //启动批次队列处理
        scope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
            callback?.onError(e)
            Log.e(TAG, "Scope 的异常处理器：${e.message}") //兜底，防止暴毙
        }) {
            processQueueLoop()
        }
    }

    private suspend fun processQueueLoop() {
        while (true) {
            if (wakeChannel.isClosedForReceive) break
            // 如果队列为空，挂起等待新任务
            if (requestQueue.isEmpty()) {
                wakeChannel.receive()
            }

            // poll returns null if the queue was emptied in the meantime, for example by
            // cancelBatch; the loop then goes round again.
            val batch = mutex.withLock {
                requestQueue.poll()
            }
            if (batch != null) {
                val job = scope.launch(CoroutineExceptionHandler { _, e ->
                    callback?.onError(e)
                    Log.e(TAG, "批次处理异常：${e.message}")
                }) {
                    val startTime = System.currentTimeMillis()
                    val batchSize = batch.data.size
                    val deferred = batch.data.map { data ->
                        async {
                            semaphore.withPermit {
                                processImage(data)
                            }
                        }
                    }
                    deferred.awaitAll()
                    val totalTime = System.currentTimeMillis() - startTime
                    callback?.onBatchComplete(batch.data, totalTime)
                }
                batchJob = job
                // Joining here keeps batches sequential: the next poll happens only after this
                // batch finishes or is cancelled.
                job.join()
            }
            //循环等待唤醒
        }
    }

    fun cancelBatch() {
        scope.launch {
            mutex.withLock {
                // Clears queued requests with non-negative priority; one moved to a negative value
                // by rePrioritizeBatch stays queued.
                requestQueue.removeAll { it.priority >= 0 }
            }
        }
        // Runs without waiting for the removal launched above, and stops only the batch currently
        // held in batchJob.
        batchJob?.cancel() // 取消当前批次
    }

    fun submitBatch(
        images: List<T>,
        priority: Int,
    ) {
        require(priority >= 0) { "优先级必须大于等于0" }
        scope.launch {
            val wasEmpty: Boolean
            mutex.withLock {
                wasEmpty = requestQueue.isEmpty()
                requestQueue.add(BatchRequest(images, priority))
            }
            // Only the change from an empty to a non-empty queue wakes the loop, because the loop
            // receives only after it has seen an empty queue.
            if (wasEmpty) {
                wakeChannel.send(Unit)
            }
        }
    }

    /** 处理一张图：成功返回 true 失败返回 false */
    abstract suspend fun processImage(image: T): Boolean

    fun rePrioritizeBatch(
        oldPriority: Int,
        newPriority: Int,
    ) {
        scope.launch {
            mutex.withLock {
                // PriorityQueue iteration is not sorted, so if several requests share oldPriority,
                // any one of them is moved, and only one.
                val batch = requestQueue.firstOrNull { it.priority == oldPriority }
                if (batch != null) {
                    // Removing and re-adding is needed because the queue does not reorder an
                    // element in place.
                    requestQueue.remove(batch)
                    // 更新优先级后重新加入队列
                    requestQueue.add(BatchRequest(batch.data, newPriority))
                }
            }
        }
    }

    private data class BatchRequest<T>(
        val data: List<T>,
        val priority: Int,
    )

    companion object {
        private const val TAG = "AbsBatchProcessor"
    }


}
