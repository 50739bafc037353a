/*
 * Fetches temporary OSS credentials from the vfast getstsinfo API over MTOP for the object the
 * coming upload will write, stores them and the refreshed upload token in the payload's
 * uploadInfo, and hands them to the request's OSS client holder. invoke fetches only at stages 2,
 * 3 and 4, then moves the request to at least stage 2.
 */
package com.youku.android.uploader.action.vfast;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.youku.android.uploader.action.Action;
import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.helper.UploadApi;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequestWrapper;
import com.youku.android.uploader.model.UploadBean;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.statistics.UploadStatHelper;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * Sts服务临时上传账号获取
 */
public class STSAction implements Action<FVideoUploadRequestWrapper> {

    public final void fetchStsInfo(ActionRequest<FVideoUploadRequestWrapper> request) throws Exception {
        final FVideoUploadRequestWrapper payload = request.payload;

        String ossObject = null;
        // The stage picks the object: 2 the first snapshot, 3 the GIF, 4 the video, each one below
        // the skip threshold (3, 4, 5) of UploadFirstSnapshotAction, UploadGifAction and
        // UploadVideoAction; any other stage sends a null oss_object.
        switch (request.stepIndex) {
            case 4:
                ossObject = payload.uploadInfo.oss.videoObject;
                break;
            case 3:
                ossObject = payload.uploadInfo.oss.gifObject;
                break;
            case 2:
                ossObject = payload.uploadInfo.oss.firstSnapshotObject;
                break;
        }
        final HashMap<String, Object> data = new HashMap<>();
        data.put("upload_token", payload.uploadInfo.uploadToken);
        data.put("oss_bucket", payload.uploadInfo.ossBucket);
        data.put("oss_object", ossObject);
        data.put("caller", payload.caller);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.vfast.upload.getstsinfo");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        mtopRequest.setData(UploadHelper.toJsonString(data));
        Mtop mtop = Mtop.instance("INNER", null);
        // Blocks until the MTOP reply arrives.
        MtopResponse response = mtop.build(mtopRequest, mtop.getMtopConfig().ttid).syncRequest();
        UploadBean bean = new UploadBean();
        // Same error mapping as the other steps: ERROR_HTTP_ plus the response code for network
        // failures, ERROR_MTOP_ plus the return code and message otherwise.
        if (response.isApiSuccess()) {
            bean.data = response.getDataJsonObject();
            UploadApi.parseResult(bean);
        } else if (response.isNetworkError()) {
            bean.errorCode = new StringBuilder("ERROR_HTTP_").append(response.getResponseCode()).toString();
        } else {
            bean.errorCode = new StringBuilder("ERROR_MTOP_").append(response.getRetCode()).toString();
            bean.errorMessage = response.getRetMsg();
        }
        response.toString();
        char[] chars = UploadHelper.CHAR_TABLE;

        JSONObject result = bean.data;
        if (result == null) {
            throw new UploadException("STS", "NONE", "MTOP", bean.errorCode, bean.errorMessage, "NONE");
        }
        try {
            JSONObject dataJsonObj = result.optJSONArray("data").getJSONObject(0);
            // optString falls back to a default for a missing key, so absent fields do not fail
            // here; only a missing or empty data array does, as 20005.
            payload.uploadInfo.securityToken = dataJsonObj.optString("security_token");
            payload.uploadInfo.tempAccessId = dataJsonObj.optString("temp_access_id");
            payload.uploadInfo.tempAccessSecret = dataJsonObj.optString("temp_access_secret");
            payload.uploadInfo.expireTime = dataJsonObj.optString("expire_time");
            // The returned upload token replaces the current one, so CompleteAction sends the most
            // recently fetched token.
            payload.uploadInfo.uploadToken = dataJsonObj.optString("upload_token");

            //debug
            String securityToken = "security_token:***" + "\n";
            String tempAccessId = "temp_access_id:" + payload.uploadInfo.tempAccessId + "\n";
            String tempAccessSecret = "temp_access_secret:***" + "\n";
            String expireTime = "expire_time:" + payload.uploadInfo.expireTime + "\n";
            String uploadToken = "upload_token:" + payload.uploadInfo.uploadToken + "\n";
            String resultInfo = "STS" + "\n" + "response:---------------------" + "\n" +
                    securityToken + tempAccessId + tempAccessSecret + expireTime + uploadToken;
            OSSLog.logDebug(resultInfo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new UploadException("STS", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), e.toString());
        }

        try {
            // Passes the new credentials with true, where BaseUploadOssAction.invoke passes false;
            // the returned client is not kept here, and a failure is rethrown as 20007 with the
            // first two getSteps() entries.
            request.ossClient.getOssClient(payload.uploadInfo.tempAccessId, payload.uploadInfo.tempAccessSecret, payload.uploadInfo.securityToken, true);
        } catch (Exception e) {
            String[] steps = request.getSteps();
            throw new UploadException(steps[0], steps[1], "OSS", "20007", ErrorConstants.getErrorMessage("20007"), e.toString());
        }
    }

    @Override
    public void invoke(ActionContext ctx, ActionRequest<FVideoUploadRequestWrapper> request) throws Exception {
        // Stages below 2 or above 4 skip the fetch, so a request resumed after the video upload
        // does not fetch again.
        switch (request.stepIndex) {
            case 4:
            case 3:
            case 2: {
                long start = System.currentTimeMillis();
                char[] chars = UploadHelper.CHAR_TABLE;
                fetchStsInfo(request);

                UploadStatHelper.reportSimple(request, "STS");
                request.pauseTime = System.currentTimeMillis() - start;
            }
            break;
        }

        // Since the stage only moves forward, at stage 3 or 4 this leaves it unchanged, and the
        // following upload action decides by its own threshold.
        ctx.proceedAtStage(request, 2);
    }

}
