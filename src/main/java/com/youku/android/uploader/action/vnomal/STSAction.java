/*
 * Obtains temporary OSS credentials from the mtop.youku.media.vupload.getstsinfo API for the
 * bucket and object named in the payload's uploadInfo. It stores the security token, access id,
 * secret, expiry and a new upload token back on uploadInfo, then initialises the request's OSS
 * client with them. invoke wraps this with a statistics report and timing. Unlike the other steps
 * it has no stepIndex check, so the credentials are fetched on every pass before the request
 * proceeds at stage 3. uploadInfo must already be filled by CreateAction, because the token,
 * bucket and object are read from it.
 */
package com.youku.android.uploader.action.vnomal;

import util.StringUtils2;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.youku.android.uploader.action.Action;
import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.helper.UploadApi;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.NVideoUploadRequestWrapper;
import com.youku.android.uploader.model.UploadBean;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.statistics.UploadStatHelper;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class STSAction
    implements Action<NVideoUploadRequestWrapper> {

    public STSAction() {
    }

    /**
     * Fails with an STS UploadException when the call returns no JSON or an unreadable body
     * (20005), and with code 20007 when the OSS client cannot be initialised.
     */
    public final void fetchStsToken(ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception {
        NVideoUploadRequestWrapper nvideouploadrequestwrapper = actionrequest.payload;
        String s = nvideouploadrequestwrapper.uploadInfo.uploadToken;
        String s1 = nvideouploadrequestwrapper.uploadInfo.ossBucket;
        String s2 = nvideouploadrequestwrapper.uploadInfo.ossObject;
        String s3 = nvideouploadrequestwrapper.caller;
        HashMap hashmap2 = StringUtils2.newHashMap("upload_token", s, "oss_bucket", s1);
        hashmap2.put("oss_object", s2);
        hashmap2.put("caller", s3);
        MtopRequest mtoprequest = new MtopRequest();
        mtoprequest.setApiName("mtop.youku.media.vupload.getstsinfo");
        mtoprequest.setVersion("1.0");
        mtoprequest.setNeedEcode(true);
        mtoprequest.setNeedSession(true);
        mtoprequest.setData(UploadHelper.mapToJson(hashmap2));
        Mtop mtop = Mtop.instance("INNER", null);
        // Unlike the create, save and complete calls, no request method is set on this build.
        MtopResponse mtopresponse = mtop.build(mtoprequest, mtop.getMtopConfig().ttid).syncRequest();
        UploadBean uploadbean = new UploadBean();
        if(mtopresponse.isApiSuccess())
        {
            uploadbean.json = mtopresponse.getDataJsonObject();
            UploadApi.handleResponse(uploadbean);
        } else
        if(mtopresponse.isNetworkError())
            uploadbean.fileName = StringUtils2.newStringBuilder("ERROR_HTTP_").append(mtopresponse.getResponseCode()).toString();
        else
        {
            // Non-network failures here are prefixed with ERROR_MTOP_, e.g. a return code FAIL
            // becomes ERROR_MTOP_FAIL, whereas the other steps store the bare return code.
            uploadbean.fileName = StringUtils2.newStringBuilder("ERROR_MTOP_").append(mtopresponse.getRetCode()).toString();
            uploadbean.fileType = mtopresponse.getRetMsg();
        }
        mtopresponse.toString();
        char[] hexDigits = UploadHelper.HEX_DIGITS;
        JSONObject jsonobject = uploadbean.json;
        // Without JSON, the code and message stored in fileName and fileType are thrown as an STS
        // UploadException.
        if(jsonobject == null)
            throw new UploadException("STS", "NONE", "MTOP", uploadbean.fileName, uploadbean.fileType, "NONE");
        try
        {
            // This throws if data is missing or empty; after that, optString turns any missing key
            // into an empty string instead of failing.
            jsonobject = jsonobject.optJSONArray("data").getJSONObject(0);
            nvideouploadrequestwrapper.uploadInfo.securityToken = jsonobject.optString("security_token");
            nvideouploadrequestwrapper.uploadInfo.tempAccessId = jsonobject.optString("temp_access_id");
            nvideouploadrequestwrapper.uploadInfo.tempAccessSecret = jsonobject.optString("temp_access_secret");
            nvideouploadrequestwrapper.uploadInfo.expireTime = jsonobject.optString("expire_time");
            // The stored upload token is replaced by the one in this response, so any step that
            // reads uploadInfo afterwards sends the refreshed value.
            nvideouploadrequestwrapper.uploadInfo.uploadToken = jsonobject.optString("upload_token");
            // credential values are not written to the log
            s = "security_token:<hidden>\n";
            s1 = (new StringBuilder("temp_access_id:")).append(nvideouploadrequestwrapper.uploadInfo.tempAccessId).append("\n").toString();
            s2 = "temp_access_secret:<hidden>\n";
            s3 = (new StringBuilder("expire_time:")).append(nvideouploadrequestwrapper.uploadInfo.expireTime).append("\n").toString();
            String s4 = "upload_token:<hidden>\n";
            OSSLog.logDebug((new StringBuilder("STS\nresponse:---------------------\n")).append(s).append(s1).append(s2).append(s3).append(s4).toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            throw new UploadException("STS", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), exception.toString());
        }
        try
        {
            // The client is initialised only after all fields are stored, so a failure here still
            // leaves uploadInfo holding the new credentials.
            actionrequest.ossClient.init(nvideouploadrequestwrapper.uploadInfo.tempAccessId, nvideouploadrequestwrapper.uploadInfo.tempAccessSecret, nvideouploadrequestwrapper.uploadInfo.securityToken, true);
            return;
        }
        catch(Exception exception1)
        {
            // getSteps supplies the first two labels of this exception, in place of the fixed STS
            // and NONE used for the errors above.
            String[] as = actionrequest.getSteps();
            throw new UploadException(as[0], as[1], "OSS", "20007", ErrorConstants.getErrorMessage("20007"), exception1.toString());
        }
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception {
        long l = System.currentTimeMillis();
        char[] hexDigits = UploadHelper.HEX_DIGITS;
        // This runs whatever stepIndex holds, so each pass through this step fetches new
        // credentials.
        fetchStsToken(actionrequest);
        UploadStatHelper.reportSimple(actionrequest, "STS");
        // pauseTime receives this step's elapsed milliseconds.
        actionrequest.pauseTime = System.currentTimeMillis() - l;
        actioncontext.proceedAtStage(actionrequest, 3);
    }
}
