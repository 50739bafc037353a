/*
 * Uploads the payload's first snapshot image to the bucket and object named in uploadInfo, using
 * the temporary credentials STSAction stores there, then moves the request to stage 3. A request
 * already at stage 3 or later skips the upload and passes on.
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
 * 首图OSS上传
 */
public class UploadFirstSnapshotAction extends BaseUploadOssAction<FVideoUploadRequestWrapper> {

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
        //断点续传时跳过已完成的步骤
        if (request.stepIndex >= 3) {
            ctx.proceedAtStage(request, 3);
            return;
        }

        long start = System.currentTimeMillis();
        // Sets the shared request field and builds the OSS client from the getters above; a
        // failure stops the step here as 20007.
        super.invoke(ctx, request);
        char[] chars = UploadHelper.CHAR_TABLE;

        final FVideoUploadRequestWrapper payload = super.request.payload;
        super.uploadFile(payload.uploadInfo.ossBucket, payload.uploadInfo.oss.firstSnapshotObject, payload.firstSnapshotPath);

        // 上传完成后进入下一步骤
        ctx.proceedAtStage(request, 3);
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
