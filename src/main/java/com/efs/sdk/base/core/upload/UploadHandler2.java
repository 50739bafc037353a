/*
 * Schedules log uploads on a background looper: a check message reads up to batchSize stored
 * records, runs records that have a log type through UploadLimiter, and submits one UploadTask2
 * per remaining record to the work pool, with the strategy chosen by whether the log type is
 * empty. Each task posts a done message back, which decrements pendingCount; when it reaches zero,
 * another check is scheduled, or delayed 10 s after repeated failures. pendingCount is the gate:
 * checks return early while any upload is outstanding, so a new batch is not read until the
 * current one finishes.
 */
package com.efs.sdk.base.core.upload;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.cache.LogQueryImpl;
import com.efs.sdk.base.core.cache.LogQuery;
import com.efs.sdk.base.core.cache.SinkConfig;
import com.efs.sdk.base.core.debug.DebugRecorder;
import com.efs.sdk.base.core.holder.LogRecord;
import com.efs.sdk.base.core.info.NetworkMonitor2;
import com.efs.sdk.base.core.stat.FallbackStrategy;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.MessageIdGenerator;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志上传调度器
 * 
 * 即日志管理器。
 *
 */
public final class UploadHandler2 extends Handler {

    public static final int MSG_CHECK = MessageIdGenerator.next();

    public static final int MSG_UPLOAD_DONE = MessageIdGenerator.next();

    /**
     * 批量发送长度
     */
    public int batchSize = 5;

    public static final class InstanceHolder {
        public static final UploadHandler2 INSTANCE = new UploadHandler2();
    }

    public UploadHandler2() {
        // Messages are handled on the shared background handler thread, so checks and completions
        // are processed one at a time; the atomics let other threads read the counters.
        super(BackGroundThreadUtil.handlerThread.getLooper());
    }

    /**
     * Holder idiom: the singleton is built on first call, and UploadTask2 posts its results to
     * this same instance.
     */
    public static UploadHandler2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 正在上传的日志数量
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * 上传失败次数
     */
    public final AtomicInteger failCount = new AtomicInteger(0);
    // 线程安全的布尔值
    public final AtomicBoolean uploading = new AtomicBoolean(false);
    public final UploadStrategy primaryStrategy = new DefaultUploadStrategy();
    public final UploadStrategy fallbackStrategy = new FallbackStrategy();
    public final LogQuery logQuery = new LogQueryImpl();

    /**
     * Drops any queued check, including a delayed one, and posts one immediate check; does nothing
     * while uploads are pending, since their completions reschedule the next check.
     */
    public final void scheduleCheck() {
        if (pendingCount.get() > 0) {
            return;
        }
        removeMessages(MSG_CHECK);
        sendEmptyMessage(MSG_CHECK);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only a check waits for the switch: completions still count down pendingCount.
        if (msg.what == MSG_CHECK && !UploadSwitch.InstanceHolder.INSTANCE.isEnabled()) {
            return;
        }
        if (msg.what == MSG_CHECK) {
            String currentNetwork = NetworkMonitor2.getInstance().networkType;
            // While the network is denied or disconnected, no logs are read and the check repeats
            // every 10 s; a null network type matches neither string and proceeds to upload.
            if ("denied".equalsIgnoreCase(currentNetwork) || "disconnected".equalsIgnoreCase(currentNetwork)) {
                String log = currentNetwork != null ? currentNetwork : "null";
                Log.debug("", log);
                DebugRecorder.record("", log);
                sendEmptyMessageDelayed(MSG_CHECK, 10000L);
                return;
            }
            if (pendingCount.get() > 0) {
                String log = pendingCount.get() + " logs are uploading";
                Log.debug("", log);
                DebugRecorder.record("", log);
                return;
            }
            // 读取待上传的日志
            // 将读取到的列表赋值给logList，用于存储日志记录
            List<LogRecord> logList = Collections.emptyList();
            try {
                SinkConfig.SinkConfigHolder sinkConfigHolder = null;
                // Any exception while reading leaves logList empty, so this check ends by
                // rescheduling itself after 10 s.
                logList = sinkConfigHolder.INSTANCE.queryLogs(batchSize, logQuery);
            } catch (Throwable ignore) {
            }

            for (LogRecord logRecord : logList) {
                // logType 不为空时，由 UploadLimiter 判断是否允许上传，不允许则跳过
                if (!"".equals(logRecord.meta.logType)) {
                    UploadLimiter limiter = UploadLimiter.InstanceHolder.INSTANCE;
                    String logType = logRecord.meta.logType;
                    logRecord.prepare();
                    if (!limiter.isAllowed(logType, logRecord.meta.size)) {
                        // A rejected record is not counted in pendingCount and is not uploaded in
                        // this batch.
                        continue;
                    }
                }

                // 选择上传策略
                // 如果 logType 为空，则使用 fallbackStrategy 进行上传；否则使用
                // primaryStrategy
                UploadStrategy strategy = primaryStrategy;
                if ("".equals(logRecord.meta.logType)) {
                    strategy = this.fallbackStrategy;
                }

                // 增加待处理任务的计数器
                pendingCount.incrementAndGet();

                // 将上传任务提交给工作线程池执行
                // 如果提交失败，则以失败结果发送上传完成消息
                if (WorkThreadUtil.submit(new UploadTask2(logRecord, strategy)) == null) {
                    Message message = Message.obtain();
                    message.what = MSG_UPLOAD_DONE;
                    message.arg1 = -1;
                    sendMessage(message);
                }
            }
            // True when nothing was dispatched (empty batch, or every record rejected by the
            // limiter); no completion would arrive to trigger the next check, so one is scheduled
            // here.
            if (pendingCount.get() <= 0) {
                // 延迟 10s 检查
                sendEmptyMessageDelayed(MSG_CHECK, 10000L);
            }
        } else if (msg.what == MSG_UPLOAD_DONE) {
            // arg1 非 0 表示上传失败
            int error_cnt = 0;
            // failCount is not reset between batches, so failures add up until the reset below.
            if (msg.arg1 != 0) {
                error_cnt = failCount.incrementAndGet();
            }
            // 日志数量减
            int remain = pendingCount.decrementAndGet();
            if (remain <= 0) {
                // error_cnt is only nonzero when this last completion failed; e.g. failCount 4 and
                // a final done with arg1 -1 gives 5, so the count resets and the check waits 10 s.
                if (error_cnt >= 5) {
                    // 失败次数达到 5 次，延迟 10s 再请求
                    failCount.set(0); // 清零
                    sendEmptyMessageDelayed(MSG_CHECK, 10000L);
                    Log.debug("", "request error cnt gt 5, next request delay 10s");
                } // 日志全部上传完成并且failCount小于5，启动检查
                else {
                    // 检查日志信息
                    scheduleCheck();
                }
            }
        }
    }

}
