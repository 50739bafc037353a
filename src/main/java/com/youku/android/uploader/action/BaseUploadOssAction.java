/*
 * Shared base for the OSS upload steps: invoke stores the request and gets an OSS client from the
 * request's client holder using the subclass credential getters, and subclasses then call
 * uploadFile, which picks a single put or a resumable multipart upload by file size. Each upload
 * starts an async task, kept in asyncTask so cancelTask can stop it, and blocks until the task
 * ends, with this object receiving the progress and completion callbacks. A failure to create the
 * client becomes UploadException 20007 carrying trimmed stack details. invoke does not advance the
 * chain; subclasses do that after uploading.
 */
package com.youku.android.uploader.action;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.listener.UploadSpeedMonitor;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.UploadException;

import java.io.File;

/**
 * OSS上传基类
 *
 * @param <T>
 */
public abstract class BaseUploadOssAction<T> implements Action<T>, OSSProgressCallback, OSSCompletedCallback {

    /**
     * Set in invoke and used by putObject and resumableUpload, so invoke must run before
     * uploadFile.
     */
    public OSSClient ossClient;
    public ActionRequest<T> request;
    /**
     * Latest upload task, kept so cancelTask can cancel it while the uploading thread is blocked
     * in waitUntilFinished.
     */
    public OSSAsyncTask asyncTask;

    public UploadSpeedMonitor speedMonitor;

    public void cancelTask() {
        if (asyncTask != null) {
            asyncTask.cancel();
        }
    }

    /**
     * Uploads the file in one request and blocks the calling thread until the task ends.
     */
    public final void putObject(String bucket, String object, String localFilePath) throws Exception {
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFilePath);
        put.setProgressCallback(this);
        asyncTask = ossClient.asyncPutObject(put, this);

        asyncTask.waitUntilFinished();
    }

    /**
     * Multipart upload with parts of blockSize bytes and CRC64 checking; cancelling leaves the
     * already uploaded parts in place, and the call blocks until the task ends.
     */
    public final void resumableUpload(String bucket, String object, String localFilePath, long blockSize) throws Exception {
        ResumableUploadRequest resumableUpload = new ResumableUploadRequest(bucket, object, localFilePath);
        char[] chars = UploadHelper.CHAR_TABLE;
        Log.e("YKUploadSDK", "recordDirectory is null");

        resumableUpload.setPartSize(blockSize);
        resumableUpload.setCRC64(OSSRequest.CRC64Config.YES);

        resumableUpload.setProgressCallback(this);
        resumableUpload.setDeleteUploadOnCancelling(false);
        asyncTask = ossClient.asyncResumableUpload(resumableUpload, this);

        asyncTask.waitUntilFinished();
    }

    /**
     * Runs the upload while a speed monitor tied to the request's listener is active; the finally
     * block cancels the monitor even if the upload throws.
     */
    public void uploadFile(String bucket, String object, String localFilePath) throws Exception {
        speedMonitor = new UploadSpeedMonitor();
        speedMonitor.setUploadInnerListener(request.listener);
        try {
            speedMonitor.start();
            // File.length gives 0 for a missing file, so such a path falls under the threshold and
            // goes to putObject.
            long length = new File(localFilePath).length();
            long uploadMultiMinSize ;
            // Threshold in bytes from OrangeConfigImpl.k.d with default "262144" (256 KiB); if
            // that call or the parse throws, 262144 is used.
            try {
                //单位字节Byte
                String uploadMultiMinSize_str = OrangeConfigImpl.k.d("video_upload_oss", "uploadMultiMinSize", "262144");
                uploadMultiMinSize = Long.parseLong(uploadMultiMinSize_str);
            } catch (Throwable e) {
                e.printStackTrace();
                uploadMultiMinSize = 262144L;
            }
            //小于256k直接走这个逻辑
            if (length < uploadMultiMinSize) {
                putObject(bucket, object, localFilePath);
            } else {
                //大于2500M  重新分block大小
                if (length > 2621177856L) {
                    resumableUpload(bucket, object, localFilePath, length / 9999 + 1);
                } else {
                    resumableUpload(bucket, object, localFilePath, 262144L);
                }
            }
        } finally {
            speedMonitor.cancel();
        }
    }

    public abstract String getAccessKeyId();

    public abstract String getAccessKeySecret();

    public abstract String getSecurityToken();

    @Override
    public void invoke(ActionContext ctx, ActionRequest<T> request) throws Exception {
        // Must be stored first: the subclass credential getters called on the next line read this
        // field.
        this.request = request;
        //主要是拼接阿里云oss文件上传的参数
        try {
            // Any exception here is rethrown below as UploadException 20007 with the first two
            // entries of getSteps() as its step fields.
            ossClient = request.ossClient.getOssClient(getAccessKeyId(), getAccessKeySecret(), getSecurityToken(), false);
        } catch (Exception e) {
            String[] steps = this.request.getSteps();
            String errorMessage = ErrorConstants.getErrorMessage("20007");
            char[] chars = UploadHelper.CHAR_TABLE;
            // 拼接异常信息及阿里云SDK相关的堆栈
            StringBuffer statusInfo = new StringBuffer();
            boolean withMessage;
            try {
                // Boolean.parseBoolean treats anything but "true" in any case as false, so only
                // that value keeps the msg: line; if fetching the value throws, true is used.
                withMessage = Boolean.parseBoolean(OrangeConfigImpl.k.d("video_upload_oss", "isUploadErrorMsg", "true"));
            } catch (Throwable t) {
                t.printStackTrace();
                withMessage = true;
            }
            if (withMessage) {
                statusInfo.append("msg:");
                statusInfo.append(e.getMessage());
                statusInfo.append(UploadHelper.LINE_SEPARATOR);
            }
            int maxLines;
            try {
                maxLines = Integer.parseInt(OrangeConfigImpl.k.d("video_upload_oss", "uploadErrorLines", "2"));
            } catch (Throwable t) {
                t.printStackTrace();
                maxLines = 2;
            }
            // Keeps only frames whose class name contains com.alibaba.sdk, up to maxLines (default
            // 2); the count is checked after appending, so a maxLines of 0 or less still keeps one
            // frame.
            int lines = 0;
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains("com.alibaba.sdk")) {
                    statusInfo.append(element.toString());
                    statusInfo.append(UploadHelper.LINE_SEPARATOR);
                    lines++;
                    if (lines >= maxLines) {
                        break;
                    }
                }
            }
            // The cause gets the same treatment with its own switches, isUploadErrorCauseMsg and
            // uploadErrorCauseLines, giving e.g. msg:<message>, two SDK frames,
            // causemsg:<message>, two SDK frames, each ended by LINE_SEPARATOR.
            Throwable cause = e.getCause();
            if (cause != null) {
                boolean withCauseMessage;
                try {
                    withCauseMessage = Boolean.parseBoolean(OrangeConfigImpl.k.d("video_upload_oss",
                            "isUploadErrorCauseMsg", "true"));
                } catch (Throwable t) {
                    t.printStackTrace();
                    withCauseMessage = true;
                }
                if (withCauseMessage) {
                    statusInfo.append("causemsg:");
                    statusInfo.append(cause.getMessage());
                    statusInfo.append(UploadHelper.LINE_SEPARATOR);
                }
                int maxCauseLines;
                try {
                    maxCauseLines = Integer.parseInt(OrangeConfigImpl.k.d("video_upload_oss", "uploadErrorCauseLines", "2"));
                } catch (Throwable t) {
                    t.printStackTrace();
                    maxCauseLines = 2;
                }
                int causeLines = 0;
                for (StackTraceElement element : cause.getStackTrace()) {
                    if (element.getClassName().contains("com.alibaba.sdk")) {
                        statusInfo.append(element.toString());
                        statusInfo.append(UploadHelper.LINE_SEPARATOR);
                        if (++causeLines >= maxCauseLines) {
                            break;
                        }
                    }
                }
            }
            throw new UploadException(steps[0], steps[1], "OSS", "20007", errorMessage, statusInfo.toString());
        }
    }
}
