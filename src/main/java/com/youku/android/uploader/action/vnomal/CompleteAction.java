/*
 * Sends the final completion call to the mtop.youku.media.vupload.complete API, carrying the
 * upload token held in the payload's uploadInfo and the caller. A successful response must contain
 * a data array whose first element can be read; only then is the listener told of 100 percent
 * progress and success. Failures become COMPLETE UploadExceptions: a missing JSON body reports the
 * HTTP or MTOP code gathered from the response, and an unreadable body reports 20005. The step is
 * skipped once stepIndex reaches 5, and the request always moves on through proceedAtStage with
 * stage 5.
 */
package com.youku.android.uploader.action.vnomal;

import util.StringUtils2;

import android.util.Log;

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

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class CompleteAction
    implements Action<NVideoUploadRequestWrapper> {

    public CompleteAction() {
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception {
        // Below 5 the step runs; a resumed request whose stepIndex is 5 or more goes straight to
        // proceedAtStage without calling the server again.
        if(actionrequest.stepIndex < 5)
        {
            long l = System.currentTimeMillis();
            char[] hexDigits = UploadHelper.HEX_DIGITS;
            Object obj = actionrequest.payload;
            String s = ((NVideoUploadRequestWrapper) (obj)).uploadInfo.uploadToken;
            String s1 = ((NVideoUploadRequestWrapper) (obj)).caller;
            // The server IP parameter is always sent as the fixed loopback address 127.0.0.1.
            HashMap hashmap2 = StringUtils2.newHashMap("upload_token", s, "upload_server_ip", "127.0.0.1");
            hashmap2.put("caller", s1);
            MtopRequest mtoprequest = new MtopRequest();
            mtoprequest.setApiName("mtop.youku.media.vupload.complete");
            mtoprequest.setVersion("1.0");
            mtoprequest.setNeedEcode(true);
            mtoprequest.setNeedSession(true);
            mtoprequest.setData(UploadHelper.mapToJson(hashmap2));
            Mtop mtop = Mtop.instance("INNER", null);
            MtopResponse mtopresponse = mtop.build(mtoprequest, mtop.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
            UploadBean uploadbean = new UploadBean();
            // The response is folded into an UploadBean: on success its json is set; on a network
            // error fileName becomes ERROR_HTTP_ plus the response code, e.g. ERROR_HTTP_503;
            // otherwise fileName and fileType carry the MTOP return code and message.
            if(mtopresponse.isApiSuccess())
            {
                uploadbean.json = mtopresponse.getDataJsonObject();
                UploadApi.handleResponse(uploadbean);
            } else
            if(mtopresponse.isNetworkError())
                uploadbean.fileName = StringUtils2.newStringBuilder("ERROR_HTTP_").append(mtopresponse.getResponseCode()).toString();
            else
            {
                uploadbean.fileName = mtopresponse.getRetCode();
                uploadbean.fileType = mtopresponse.getRetMsg();
            }
            mtopresponse.toString();
            obj = uploadbean.json;
            // With no JSON on the bean there is no data to read, and the code and message stored
            // in fileName and fileType become the exception's code and message.
            if(obj == null)
                throw new UploadException("COMPLETE", "NONE", "MTOP", uploadbean.fileName, uploadbean.fileType, "NONE");
            // Reading data[0].vid discards the value but throws if the data array is absent or
            // empty, which the catch reports as 20005; the listener calls sit inside the same try,
            // so an exception from them is reported the same way.
            try
            {
                ((JSONObject) (obj)).optJSONArray("data").getJSONObject(0).optString("vid");
                actionrequest.listener.onProgress(100);
                actionrequest.listener.onSuccess();
            }
            catch(Exception exception)
            {
                Log.e("YKUploadSDK", Log.getStackTraceString(exception));
                exception.printStackTrace();
                throw new UploadException("COMPLETE", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), exception.toString());
            }
            UploadStatHelper.reportSimple(actionrequest, "COMPLETE");
            // waitTime receives this step's elapsed milliseconds.
            actionrequest.waitTime = System.currentTimeMillis() - l;
        }
        actioncontext.proceedAtStage(actionrequest, 5);
    }
}
