/*
 * Reacts to lifecycle events of the one ActionRequest it holds. onStart stamps the start time and
 * resets the request's retry policy. Pause and cancel each send a simple statistics report, and
 * onFail classifies the failure and sends a detailed upload report. Progress, speed, success and
 * wait events do nothing here.
 */
package com.youku.android.uploader.listener;

import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.config.UploadOrangeConfig;
import com.youku.android.uploader.helper.RetryPolicy;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequest;
import com.youku.android.uploader.model.NVideoUploadRequest;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.statistics.UploadStatHelper;

public class UploadInnerListenerImpl implements UploadInnerListener {

    /**
     * This is the request that created this listener and passed itself in, so both share the same
     * timing and retry state.
     */
    public ActionRequest request;

    public UploadInnerListenerImpl(ActionRequest request) {
        this.request = request;
    }

    @Override
    public void onStart() {
        request.startTime = System.currentTimeMillis();
        // The retry counters are reset on every start, so a restarted task gets the full
        // configured number of retries again instead of continuing its earlier count.
        RetryPolicy retryPolicy = request.retryPolicy;
        //重置重试策略
        retryPolicy.retryCount = 0;
        //config retry times
        retryPolicy.maxRetries = UploadOrangeConfig.getRetryTimes();
        retryPolicy.retrying = false;
        retryPolicy.exhausted = false;
    }


    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSpeedChange(int speed) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onPause() {
        UploadStatHelper.reportSimple(request, "PAUSE");
    }

    @Override
    public void onCancel() {
        UploadStatHelper.reportSimple(request, "DELETE");
    }

    @Override
    public void onWait() {
    }

    @Override
    public void onFail(Exception exception) {
        // Once the request is marked finished, later failures are dropped without any report.
        if (this.request.finished) {
            return;
        }
        String type, stage, errorSource, errorCode, errorDesc, errorStack;
        if (exception instanceof UploadException) {
            UploadException u = (UploadException) exception;

            // A failure counts as unavailable when a needed input file has size zero or below. For
            // an F request that means the video, gif or first snapshot; for an N request, only the
            // video. Any other payload type is never unavailable.
            boolean unavailable = false;
            Object payload = request.payload;
            if (payload instanceof FVideoUploadRequest) {
                FVideoUploadRequest fVideoRequest = (FVideoUploadRequest) payload;
                unavailable = UploadHelper.getFileSize(fVideoRequest.filePath) <= 0
                        || UploadHelper.getFileSize(fVideoRequest.gifPath) <= 0
                        || UploadHelper.getFileSize(fVideoRequest.firstSnapshotPath) <= 0;
            } else if (payload instanceof NVideoUploadRequest) {
                NVideoUploadRequest nVideoRequest = (NVideoUploadRequest) payload;
                unavailable = UploadHelper.getFileSize(nVideoRequest.filePath) <= 0;
            }

            // Both branches report type UNAVAILABLE and a stage built from the exception, such as
            // UPLOAD_GIF. They differ only in error code: 20001 when a file is empty or missing,
            // 20003 otherwise.
            type = "UNAVAILABLE";
            if (unavailable) {
                stage = u.stage + "_" + u.subStage;
                errorCode = "20001";
            } else {
                try {
                    // always fails with a NullPointerException, which is only printed
                    throw null;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                stage = u.stage + "_" + u.subStage;
                errorCode = "20003";
            }
            errorDesc = ErrorConstants.getErrorMessage(errorCode);
            errorSource = "NONE";
            errorStack = "NONE";
        } else {
            // An exception that is not an UploadException is reported as an unknown app-side
            // failure, with its toString as the stack field.
            type = "UNKNOWN";
            stage = "NONE";
            errorSource = "APP";
            errorCode = "NONE";
            errorDesc = "NONE";
            errorStack = exception.toString();
        }

        UploadStatHelper.reportUpload(request, type, stage, errorSource, errorCode, errorDesc, errorStack);
    }
}
