/*
 * Registers the file with the mtop.youku.media.vupload.create API, sending app id, server type and
 * caller together with values the validation step stored on the request: the file name in vid, the
 * size in totalSize, the MD5 in videoId and the duration in uploadedSize. The first element of the
 * response's data array is parsed into an NUploadInfo and stored on the payload, where later steps
 * read the upload token and the OSS bucket and object. The call runs only while stepIndex is below
 * 1, and the request then always proceeds at stage 1.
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
import com.youku.android.uploader.model.NUploadInfo;
import com.youku.android.uploader.model.NVideoUploadRequest;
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

public class CreateAction
    implements Action<NVideoUploadRequestWrapper> {

    public CreateAction() {
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception {
        // A request already past this step keeps its stored uploadInfo and skips the server call.
        if(actionrequest.stepIndex < 1)
        {
            long l = System.currentTimeMillis();
            char[] hexDigits = UploadHelper.HEX_DIGITS;
            Object obj = actionrequest.payload;
            String s = ((NVideoUploadRequest) (obj)).appId;
            String s1 = ((NVideoUploadRequest) (obj)).serverType;
            String s2 = actionrequest.vid;
            long l1 = actionrequest.totalSize;
            String s3 = actionrequest.videoId;
            long l2 = actionrequest.uploadedSize;
            String s4 = ((NVideoUploadRequest) (obj)).caller;
            // The map starts with app_id and server_type; the remaining fields are added one by
            // one, with file size and duration put as long values.
            HashMap hashmap2 = StringUtils2.newHashMap("app_id", s, "server_type", s1);
            hashmap2.put("file_name", s2);
            hashmap2.put("file_size", l1);
            hashmap2.put("file_md5", s3);
            // duration comes from uploadedSize, which the normal validation step fills with the
            // video length in whole seconds.
            hashmap2.put("duration", l2);
            hashmap2.put("caller", s4);
            MtopRequest mtoprequest = new MtopRequest();
            mtoprequest.setApiName("mtop.youku.media.vupload.create");
            mtoprequest.setVersion("1.0");
            mtoprequest.setNeedEcode(true);
            mtoprequest.setNeedSession(true);
            mtoprequest.setData(UploadHelper.mapToJson(hashmap2));
            Mtop mtop = Mtop.instance("INNER", null);
            MtopResponse mtopresponse = mtop.build(mtoprequest, mtop.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
            UploadBean uploadbean = new UploadBean();
            // On success the data JSON is left on the bean; a network error stores ERROR_HTTP_ and
            // the response code in fileName, and any other failure stores the MTOP return code and
            // message in fileName and fileType.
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
            // Without JSON, the stored code and message are thrown as a CREATE UploadException.
            if(obj == null)
                throw new UploadException("CREATE", "NONE", "MTOP", uploadbean.fileName, uploadbean.fileType, "NONE");
            try
            {
                // If the data array is absent, optJSONArray returns null and this line throws; an
                // empty array throws as well, and both cases end as code 20005.
                obj = ((JSONObject) (obj)).optJSONArray("data").getJSONObject(0);
                // This replaces the payload's uploadInfo wholesale; STSAction, SaveAction and
                // CompleteAction all read their upload token from it.
                actionrequest.payload.uploadInfo = NUploadInfo.fromJson(((JSONObject) (obj)));
            }
            catch(Exception exception)
            {
                Log.e("YKUploadSDK", Log.getStackTraceString(exception));
                exception.printStackTrace();
                throw new UploadException("CREATE", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), exception.toString());
            }
            // Reports 3 percent progress once the file is registered.
            actionrequest.listener.onProgress(3);
            UploadStatHelper.reportSimple(actionrequest, "CREATE");
            // chunkSize receives this step's elapsed milliseconds.
            actionrequest.chunkSize = System.currentTimeMillis() - l;
        }
        actioncontext.proceedAtStage(actionrequest, 1);
    }
}
