/*
 * Performs one upload on a worker thread through the given strategy and reports the outcome to the
 * UploadHandler2 singleton as a done message, with arg1 0 on success or the response error code
 * otherwise; that message is what releases the handler's pending slot.
 */
package com.efs.sdk.base.core.upload;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.holder.LogRecord;
import com.efs.sdk.base.core.holder.ResultHolder;
import com.efs.sdk.base.http.HttpResponse;

/**
 * 负责根据上传策略{@link UploadStrategy}上传日志，并通知{@link UploadHandler2}上传结果
 *
 */
public final class UploadTask2 implements Runnable {

    private UploadStrategy strategy;
    private LogRecord logRecord;

    public UploadTask2(LogRecord log, UploadStrategy strategy) {
        this.logRecord = log;
        this.strategy = strategy;
    }

    @Override
    public final void run() {
        ResultHolder response;

        // If either field is missing, a fresh HttpResponse is used as the result, so a done
        // message is still sent and the pending count still drops.
        if (this.logRecord != null && this.strategy != null) {
            // 调用上传策略上传数据
            response = this.strategy.upload(this.logRecord, true);
        } else {
            response = new HttpResponse();
        }

        // 将上传结果通知 UploadHandler2
        Handler handler = UploadHandler2.getInstance();
        Message message = Message.obtain();
        message.what = UploadHandler2.MSG_UPLOAD_DONE;
        message.arg1 = response.loaded ? 0 : response.errorCode;
        handler.sendMessage(message);

        // After this, a repeated run takes the HttpResponse branch above.
        this.strategy = null;
    }
}
