/*
 * Uploads the payload's GIF to the bucket and GIF object named in uploadInfo, with the temporary
 * credentials STSAction stores there, then moves the request to stage 4. A request already at
 * stage 4 or later skips the upload and passes on.
 */
package com.youku.android.uploader.action.vfast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.action.BaseUploadOssAction;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequestWrapper;

/**
 * GIF上传阿里云OSS
 */
public class UploadGifAction extends BaseUploadOssAction<FVideoUploadRequestWrapper> {


    @Override
    public String getAccessKeyId() {
        return request.payload.uploadInfo.tempAccessId;
    }

    @Override
    public String getAccessKeySecret() {
        return request.payload.uploadInfo.tempAccessSecret;
    }

    @Override
    public String getSecurityToken() {
        return request.payload.uploadInfo.securityToken;
    }

    @Override
    public void invoke(ActionContext ctx, ActionRequest<FVideoUploadRequestWrapper> request) throws Exception {
        //断点续传
        if (request.stepIndex >= 4) {
            ctx.proceedAtStage(request, 4);
            return;
        }

        long start = System.currentTimeMillis();
        // Sets the shared request field and builds the OSS client from the getters above; a
        // failure stops the step here as 20007.
        super.invoke(ctx, request);
        char[] chars = UploadHelper.CHAR_TABLE;

        final FVideoUploadRequestWrapper payload = super.request.payload;
        super.uploadFile(payload.uploadInfo.ossBucket, payload.uploadInfo.oss.gifObject, payload.gifPath);

        // 上传之后进入下一阶段
        ctx.proceedAtStage(request, 4);
    }

    /**
     * The OSS callbacks are empty; the step moves on once uploadFile returns.
     */
    @Override
    public void onProgress(Object o, long currentSize, long totalSize) {
    }

    @Override
    public void onSuccess(Object o, Object o2) {
    }

    @Override
    public void onFailure(Object o, ClientException e, ServiceException e2) {

    }
}
