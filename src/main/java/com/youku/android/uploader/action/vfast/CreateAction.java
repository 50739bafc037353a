/*
 * First pipeline step: sends the file's name, size, MD5 and type with the title, caller and
 * optional details to the vfast create API over MTOP, and stores the returned upload info, which
 * later steps read for the upload token, bucket and object names. It runs only below stage 1,
 * reports progress 3 and then moves the request to stage 1.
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
import com.youku.android.uploader.model.FUploadInfo;
import com.youku.android.uploader.model.FVideoUploadRequest;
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
 * 创建视频上传
 */
public class CreateAction implements Action<FVideoUploadRequestWrapper> {

    @Override
    public void invoke(ActionContext ctx, ActionRequest<FVideoUploadRequestWrapper> request) throws Exception {
        if (request.stepIndex < 1) {
            long start = System.currentTimeMillis();
            char[] chars = UploadHelper.CHAR_TABLE;

            FVideoUploadRequest payload = request.payload;
            String appId = payload.appId;
            String fileName = request.fileName;
            long fileSize = request.fileSize;
            String fileMd5 = request.fileMd5;
            String fileType = request.fileType;
            String title = payload.title;
            String description = payload.description;
            int categoryId = payload.categoryId;
            String subcategoryIds = payload.subcategoryIds;
            String tags = payload.tags;
            String caller = payload.caller;
            final HashMap<String, Object> data = new HashMap<>();
            data.put("app_id", appId);
            data.put("file_name", fileName);
            data.put("file_size", fileSize);
            data.put("file_md5", fileMd5);
            data.put("file_type", fileType);
            data.put("title", title);
            data.put("caller", caller);
            // Empty description, subcategory ids or tags are omitted, and a categoryId of -1 means
            // no category, so category_id is left out.
            if (!TextUtils.isEmpty(description)) {
                data.put("description", description);
            }
            if (!TextUtils.isEmpty(subcategoryIds)) {
                data.put("subcategory_ids", subcategoryIds);
            }
            if (!TextUtils.isEmpty(tags)) {
                data.put("tags", tags);
            }
            if (categoryId != -1) {
                data.put("category_id", categoryId);
            }

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.youku.vfast.upload.create");
            mtopRequest.setVersion("1.0");
            mtopRequest.setNeedEcode(true);
            mtopRequest.setNeedSession(true);
            mtopRequest.setData(UploadHelper.toJsonString(data));
            Mtop mtop = Mtop.instance("INNER", null);
            // Synchronous POST; the thread waits here for the reply.
            MtopResponse response = mtop.build(mtopRequest, mtop.getMtopConfig().ttid).reqMethod(MethodEnum.POST)
                    .syncRequest();
            UploadBean bean = new UploadBean();
            // Network failures give ERROR_HTTP_ plus the response code; other API failures use the
            // MTOP return code as is, with no prefix, together with its message.
            if (response.isApiSuccess()) {
                bean.data = response.getDataJsonObject();
                UploadApi.parseResult(bean);
            } else if (response.isNetworkError()) {
                bean.errorCode = new StringBuilder("ERROR_HTTP_").append(response.getResponseCode()).toString();
            } else {
                bean.errorCode = response.getRetCode();
                bean.errorMessage = response.getRetMsg();
            }
            response.toString();

            JSONObject result = bean.data;
            // With no data object the create step fails with the bean's code and message.
            if (result == null) {
                throw new UploadException("CREATE", "NONE", "MTOP", bean.errorCode, bean.errorMessage, "NONE");
            }
            try {
                // A missing data array makes optJSONArray return null and this line throw, and an
                // empty one throws from getJSONObject(0); either way, like a throw from
                // FUploadInfo.fromJson, it surfaces as 20005.
                JSONObject dataJsonObj = result.optJSONArray("data").getJSONObject(0);
                request.payload.uploadInfo = FUploadInfo.fromJson(dataJsonObj);
            } catch (Exception e) {
                Log.e("YKUploadSDK", Log.getStackTraceString(e));
                e.printStackTrace();
                throw new UploadException("CREATE", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), e.toString());
            }
            // Progress 3 marks the create step on the listener's scale, on which CompleteAction
            // later reports 100.
            request.listener.onProgress(3);

            UploadStatHelper.reportSimple(request, "CREATE");
            request.chunkSize = System.currentTimeMillis() - start;
        }

        // Reached on every path, so a resumed request at stage 1 or later goes straight to the
        // next action.
        ctx.proceedAtStage(request, 1);
    }
}
