/*
 * Uploads the video file to OSS through the base upload action, using the bucket and object named
 * in the payload's uploadInfo. The three getters hand the base class the temporary credentials
 * that STSAction stored there. The upload runs only while stepIndex is below 4, and in either case
 * the request proceeds at stage 4.
 */
package com.youku.android.uploader.action.vnomal;

import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.action.BaseUploadOssAction;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.NVideoUploadRequestWrapper;

public class UploadVideoAction extends BaseUploadOssAction<NVideoUploadRequestWrapper>
{

    public UploadVideoAction()
    {
    }

    @Override
    public String getAccessKeyId()
    {
        return ((NVideoUploadRequestWrapper)super.request.payload).uploadInfo.tempAccessId;
    }

    @Override
    public String getAccessKeySecret()
    {
        return ((NVideoUploadRequestWrapper)super.request.payload).uploadInfo.tempAccessSecret;
    }

    @Override
    public String getSecurityToken()
    {
        return ((NVideoUploadRequestWrapper)super.request.payload).uploadInfo.securityToken;
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception
    {
        // With stepIndex at 4 or more, the upload is skipped and only the hand-off happens.
        if(actionrequest.stepIndex >= 4)
        {
            actioncontext.proceedAtStage(actionrequest, 4);
            return;
        } else
        {
            System.currentTimeMillis();
            // The base invoke runs first; the payload is then read from super.request rather than
            // from the argument.
            super.invoke(actioncontext, actionrequest);
            char[] hexDigits = UploadHelper.HEX_DIGITS;
            NVideoUploadRequestWrapper nvideouploadrequestwrapper = (NVideoUploadRequestWrapper)super.request.payload;
            // ossBucket and ossObject come from the create response parsed into uploadInfo, and
            // the local filePath is sent to that object.
            uploadFile(nvideouploadrequestwrapper.uploadInfo.ossBucket, nvideouploadrequestwrapper.uploadInfo.ossObject, nvideouploadrequestwrapper.filePath);
            actioncontext.proceedAtStage(actionrequest, 4);
        }
    }
}
