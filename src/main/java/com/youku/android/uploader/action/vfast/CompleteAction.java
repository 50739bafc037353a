/*
 * Final pipeline step: reports the upload token, file size, video and audio milliseconds,
 * dimensions and optional stream type, keyframes and electric id to the vfast complete API over
 * MTOP, checks the reply has a data entry, then tells the listener the upload succeeded and moves
 * the request to stage 6. A request already at stage 6 or beyond skips the call and only passes
 * on.
 */
package com.youku.android.uploader.action.vfast;

import android.text.TextUtils;
import android.util.Log;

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

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * 视频上传完成通知服务器
 */
public class CompleteAction implements Action<FVideoUploadRequestWrapper> {

    @Override
    public void invoke(ActionContext ctx, ActionRequest<FVideoUploadRequestWrapper> request) throws Exception {
        if (request.stepIndex < 6) {
            long start = System.currentTimeMillis();
            char[] chars = UploadHelper.CHAR_TABLE;

            FVideoUploadRequestWrapper payload = request.payload;
            // This is the token last written into uploadInfo, which STSAction replaces on each
            // credential fetch.
            String uploadToken = payload.uploadInfo.uploadToken;
            long fileSize = request.fileSize;
            long millisecondsVideo = payload.millisecondsVideo;
            long millisecondsAudio = payload.millisecondsAudio;
            int width = payload.width;
            int height = payload.height;
            String streamType = payload.streamType;
            String keyframes = payload.keyframes;
            String caller = payload.caller;
            String electricId = payload.electricId;
            final HashMap<String, Object> data = new HashMap<>();
            data.put("upload_token", uploadToken);
            data.put("file_size", fileSize);
            data.put("milliseconds_video", millisecondsVideo);
            data.put("milliseconds_audio", millisecondsAudio);
            data.put("width", width);
            data.put("height", height);
            // Empty or null optional fields are left out of the body rather than sent blank;
            // caller is always put in.
            if (!TextUtils.isEmpty(streamType)) {
                data.put("stream_type", streamType);
            }
            if (!TextUtils.isEmpty(keyframes)) {
                data.put("keyframes", keyframes);
            }
            if (!TextUtils.isEmpty(electricId)) {
                data.put("electric_id", electricId);
            }
            data.put("caller", caller);

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.youku.vfast.upload.complete");
            mtopRequest.setVersion("1.0");
            mtopRequest.setNeedEcode(true);
            mtopRequest.setNeedSession(true);
            mtopRequest.setData(UploadHelper.toJsonString(data));
            Mtop mtop = Mtop.instance("INNER", null);
            // Blocks the current thread until the MTOP reply arrives.
            MtopResponse response = mtop.build(mtopRequest, mtop.getMtopConfig().ttid).reqMethod(MethodEnum.POST)
                    .syncRequest();
            UploadBean bean = new UploadBean();
            // Network failures become ERROR_HTTP_ plus the response code, e.g. ERROR_HTTP_503, and
            // other API failures ERROR_MTOP_ plus the return code, with its message.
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

            JSONObject result = bean.data;
            // A null data object ends the step with the bean's error code and message as the
            // UploadException details.
            if (result == null) {
                throw new UploadException("COMPLETE", "NONE", "MTOP", bean.errorCode, bean.errorMessage, "NONE");
            }
            try {
                // The vid is read only as a shape check: a missing data array (null from
                // optJSONArray) or an empty one throws here and becomes 20005, while a missing vid
                // does not, since optString returns a default.
                result.optJSONArray("data").getJSONObject(0).optString("vid");
                // The listener calls sit inside the try, so an exception they throw is also
                // reported as 20005.
                request.listener.onProgress(100);
                request.listener.onSuccess();
            } catch (Exception e) {
                Log.e("YKUploadSDK", Log.getStackTraceString(e));
                e.printStackTrace();
                throw new UploadException("COMPLETE", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), e.toString());
            }

            // Stats are reported only after onSuccess, and proceedAtStage saves stage 6 after
            // that.
            UploadStatHelper.reportSimple(request, "COMPLETE");
            request.waitTime = System.currentTimeMillis() - start;
        }

        ctx.proceedAtStage(request, 6);
    }
}
