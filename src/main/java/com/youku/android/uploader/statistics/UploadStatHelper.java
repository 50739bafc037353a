/*
 * Turns an upload request into an UploadStat and sends it first to AppMonitor and then, for
 * failures, as a crash report. reportUpload picks a builder by the type of the request payload.
 * Each builder copies request and wrapper fields into a new stat on the calling thread, then
 * schedules a task 200 ms later on UploadStat's single scheduler thread. That task calls report
 * and then hands the error report to UploadErrorReporter's pool, which sends it only when
 * errorSource is not "NONE". reportSimple passes "NONE" for every error field, so it yields a
 * monitoring point only.
 */
package com.youku.android.uploader.statistics;

import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.sdk.android.oss.common.OSSLogToFileUtils;
import com.youku.android.uploader.config.UploadConfig;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FUploadInfo;
import com.youku.android.uploader.model.FVideoUploadRequestWrapper;
import com.youku.android.uploader.model.NUploadInfo;
import com.youku.android.uploader.model.NVideoUploadRequestWrapper;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.concurrent.TimeUnit;

public class UploadStatHelper {

    /**
     * Fills subStage and every error field with "NONE", so the scheduled task skips the crash
     * report.
     */
    public static void reportSimple(final ActionRequest request, String stage) {
        reportUpload(request, stage, "NONE", "NONE", "NONE", "NONE", "NONE");
    }

    /**
     * Any Exception while building or scheduling, including a null request, is printed and
     * swallowed, so reporting never fails the caller.
     */
    public static void reportUpload(final ActionRequest request, final String stage, final String subStage,
                                    final String errorSource, final String realErrorCode, final String realErrorDesc,
                                    final String realErrorStack) {
        try {
            Object o = request.payload;


            // Payloads of any other type, including null, report nothing.
            if (o instanceof FVideoUploadRequestWrapper) {
                reportFileUpload(request, stage, subStage, errorSource, realErrorCode, realErrorDesc, realErrorStack);

            } else if (o instanceof NVideoUploadRequestWrapper) {
                reportNewVideoUpload(request, stage, subStage, errorSource, realErrorCode, realErrorDesc, realErrorStack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stat is built on the caller's thread, so the file size lookups happen here; only the
     * report and the crash report run later.
     */
    public static void reportFileUpload(final ActionRequest request, final String stage, final String subStage, final String errorSource, final String realErrorCode, final String realErrorDesc, final String realErrorStack) {
        FVideoUploadRequestWrapper wrapper = (FVideoUploadRequestWrapper) request.payload;

        final UploadStat stat = new UploadStat();
        FUploadInfo uploadInfo = wrapper.uploadInfo;
        if (uploadInfo != null) {
            stat.vid = uploadInfo.vid;
        }
        stat.title = wrapper.title;
        stat.taskId = wrapper.taskId;
        // Converts milliseconds to whole seconds by integer division, e.g. 65,400 ms gives 65.
        stat.videoDuration = wrapper.millisecondsVideo / 1000;
        // Request counters are copied into the time-named measure fields as they stand, and report
        // sends them under those names.
        stat.validateTime = request.chunkOffset;
        stat.createTime = request.chunkSize;
        stat.saveTime = request.lastUpdateTime;
        stat.stsTime = request.pauseTime;
        // These three measures are set explicitly to 0 for this payload type.
        stat.firstSnapshotTime = 0L;
        stat.gifTime = 0L;
        stat.videoTime = 0L;
        stat.completeTime = request.waitTime;
        stat.retryTime = request.elapsedTime;
        stat.retryTimes = request.retryPolicy.retryCount;

        stat.stage = stage;
        stat.subStage = subStage;
        stat.errorSource = errorSource;
        stat.realErrorCode = realErrorCode;
        stat.realErrorDesc = realErrorDesc;
        stat.realErrorStack = realErrorStack;

        stat.firstSnapshotPath = wrapper.firstSnapshotPath;
        stat.firstSnapshotSize = UploadHelper.getFileSize(stat.firstSnapshotPath);
        stat.gifPath = wrapper.gifPath;
        stat.gifSize = UploadHelper.getFileSize(stat.gifPath);
        stat.videoPath = wrapper.filePath;
        stat.videoSize = UploadHelper.getFileSize(stat.videoPath);

        stat.businessType = wrapper.businessType;
        // Whole seconds since request.startTime; e.g. 12,500 ms elapsed gives 12.
        stat.costTime = (System.currentTimeMillis() - request.startTime) / 1000;
        // Under one second, costTime is 0, so avgSpeed keeps its default 0 instead of dividing by
        // zero. For example, a createdTime of 10,485,760 gives 10,240 after /1024, and 10,240 / 12
        // gives 853.
        if (stat.costTime > 0) {
            stat.avgSpeed = (request.createdTime / 1024) / stat.costTime;
        }
        // Without a listener, uid stays null and is sent as null.
        if (UploadConfig.listener != null) {
            stat.uid = UploadConfig.listener.getName();
        }

        // stat is final and is not changed after this point, so the delayed task reads the values
        // set above.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The Throwable catch logs errors from report, or from queuing the crash report,
                // under YKUploadSDK and stops them there.
                try {
                    stat.report();

                    /**
                     * 错误采集上报
                     */
                    UploadErrorReporter.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // "NONE".equals tolerates a null errorSource, which counts as an error
                            // and is reported.
                            if (!"NONE".equals(stat.errorSource)) {
                                try {
                                    AdapterExceptionModule module = new AdapterExceptionModule();
                                    module.businessTypeName = "YOUKU_UPLOAD_ERROR";
                                    module.exceptionVersion = "1.0.0.6";
                                    module.aggregationType = AggregationType.CONTENT;
                                    // Joins four fields with underscores, e.g. stage "upload",
                                    // subStage "put", errorSource "oss" and code "403" give
                                    // "upload_put_oss_403".
                                    module.exceptionCode = stat.stage + "_" + stat.subStage + "_" + stat.errorSource + "_" + stat.realErrorCode;
                                    // The detail is the stat's toString text followed by the OSS
                                    // log file contents, read when this task runs.
                                    module.exceptionDetail = stat.toString() + UploadHelper.readFile(OSSLogToFileUtils.sLogFile);
                                    new MotuReportAdapteHandler().handle(AppInfoProviderProxy.getAppContext(), module);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    Log.e("YKUploadSDK", Log.getStackTraceString(e));
                }
            }
        };

        // Runs the task after a 200 ms delay on the single scheduler thread.
        UploadStat.scheduler.schedule(runnable, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Same flow as reportFileUpload for the other payload type, but with no snapshot or GIF
     * fields. Their paths stay null and their sizes 0, and saveTime, firstSnapshotTime and gifTime
     * stay 0.
     */
    public static void reportNewVideoUpload(final ActionRequest request, final String stage, final String subStage, final String errorSource, final String realErrorCode, final String realErrorDesc, final String realErrorStack) {
        NVideoUploadRequestWrapper wrapper = (NVideoUploadRequestWrapper) request.payload;

        final UploadStat stat = new UploadStat();
        NUploadInfo uploadInfo = wrapper.uploadInfo;
        if (uploadInfo != null) {
            stat.vid = uploadInfo.vid;
        }
        stat.title = wrapper.title;
        stat.taskId = wrapper.taskId;
        // Unlike the other builder, this one takes request.uploadedSize unchanged, with no
        // division by 1000.
        stat.videoDuration = request.uploadedSize;
        stat.validateTime = request.chunkOffset;
        stat.createTime = request.chunkSize;
        stat.stsTime = request.pauseTime;
        stat.videoTime = 0L;
        stat.completeTime = request.waitTime;
        stat.retryTime = request.elapsedTime;
        stat.retryTimes = request.retryPolicy.retryCount;

        stat.stage = stage;
        stat.subStage = subStage;
        stat.errorSource = errorSource;
        stat.realErrorCode = realErrorCode;
        stat.realErrorDesc = realErrorDesc;
        stat.realErrorStack = realErrorStack;
        stat.videoPath = wrapper.filePath;
        stat.videoSize = UploadHelper.getFileSize(stat.videoPath);

        stat.businessType = wrapper.businessType;
        // Uses the same seconds and speed arithmetic as reportFileUpload, including the
        // zero-second guard.
        stat.costTime = (System.currentTimeMillis() - request.startTime) / 1000;
        if (stat.costTime > 0) {
            stat.avgSpeed = (request.createdTime / 1024) / stat.costTime;
        }

        if (UploadConfig.listener != null) {
            stat.uid = UploadConfig.listener.getName();
        }


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    stat.report();

                    /**
                     * 错误采集上报
                     */
                    UploadErrorReporter.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same error filter, code format and log attachment as
                            // reportFileUpload.
                            if (!"NONE".equals(stat.errorSource)) {
                                try {
                                    AdapterExceptionModule module = new AdapterExceptionModule();
                                    module.businessTypeName = "YOUKU_UPLOAD_ERROR";
                                    module.exceptionVersion = "1.0.0.6";
                                    module.aggregationType = AggregationType.CONTENT;
                                    module.exceptionCode = stat.stage + "_" + stat.subStage + "_" + stat.errorSource + "_" + stat.realErrorCode;
                                    module.exceptionDetail = stat.toString() + UploadHelper.readFile(OSSLogToFileUtils.sLogFile);
                                    new MotuReportAdapteHandler().handle(AppInfoProviderProxy.getAppContext(), module);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    Log.e("YKUploadSDK", Log.getStackTraceString(e));
                }
            }
        };

        UploadStat.scheduler.schedule(runnable, 200, TimeUnit.MILLISECONDS);
    }
}
