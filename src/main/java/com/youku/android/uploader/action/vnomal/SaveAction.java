/*
 * Saves the video's metadata through the mtop.youku.media.vupload.save API, keyed by the upload
 * token in the payload's uploadInfo. Optional text fields are sent only when non-empty, and the
 * category and panorama numbers only when they are not -1; original, privacy and caller are sent
 * every time. The response must carry a readable first data element, after which progress 10 is
 * reported. The call is skipped once stepIndex reaches 2, and the request always proceeds at stage
 * 2.
 */
package com.youku.android.uploader.action.vnomal;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.a_2;

import util.StringUtils2;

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

public class SaveAction
    implements Action<NVideoUploadRequestWrapper> {

    public SaveAction() {
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequestWrapper> actionrequest)
        throws Exception {
        // The step is skipped when stepIndex is 2 or more, so a resumed request does not save the
        // metadata twice.
        if(actionrequest.stepIndex < 2)
        {
            long l = System.currentTimeMillis();
            char[] hexDigits = UploadHelper.HEX_DIGITS;
            Object obj = actionrequest.payload;
            Object obj1 = ((NVideoUploadRequestWrapper) (obj)).uploadInfo.uploadToken;
            String s = ((NVideoUploadRequestWrapper) (obj)).title;
            String s1 = ((NVideoUploadRequestWrapper) (obj)).description;
            int j = ((NVideoUploadRequestWrapper) (obj)).original;
            String s2 = ((NVideoUploadRequestWrapper) (obj)).privacy;
            String s3 = ((NVideoUploadRequestWrapper) (obj)).password;
            int k = ((NVideoUploadRequestWrapper) (obj)).categoryId;
            String s4 = ((NVideoUploadRequestWrapper) (obj)).tags;
            String s5 = ((NVideoUploadRequestWrapper) (obj)).albumId;
            String s6 = ((NVideoUploadRequestWrapper) (obj)).topicInfo;
            int i1 = ((NVideoUploadRequestWrapper) (obj)).panorama;
            String s7 = ((NVideoUploadRequestWrapper) (obj)).caller;
            HashMap hashmap2 = a_2.newHashMap("upload_token", ((String) (obj1)));
            // TextUtils.isEmpty treats null and empty alike, so a null or empty title, for
            // example, leaves the key out of the request entirely.
            if(!TextUtils.isEmpty(s))
                hashmap2.put("title", s);
            if(!TextUtils.isEmpty(s1))
                hashmap2.put("description", s1);
            // original and privacy are put without any check, so privacy is sent even when it is
            // null or empty.
            hashmap2.put("original", j);
            hashmap2.put("privacy", s2);
            if(!TextUtils.isEmpty(s3))
                hashmap2.put("password", s3);
            // -1 means no category: categoryId 95, for example, is sent as category_id 95, while
            // -1 sends nothing.
            if(k != -1)
                hashmap2.put("category_id", k);
            if(!TextUtils.isEmpty(s4))
                hashmap2.put("tags", s4);
            if(!TextUtils.isEmpty(s5))
                hashmap2.put("album_id", s5);
            if(!TextUtils.isEmpty(s6))
                hashmap2.put("topic_info", s6);
            hashmap2.put("caller", s7);
            // panorama follows the same -1 rule as the category.
            if(i1 != -1)
                hashmap2.put("panorama", i1);
            obj1 = new MtopRequest();
            ((MtopRequest) (obj1)).setApiName("mtop.youku.media.vupload.save");
            ((MtopRequest) (obj1)).setVersion("1.0");
            ((MtopRequest) (obj1)).setNeedEcode(true);
            ((MtopRequest) (obj1)).setNeedSession(true);
            ((MtopRequest) (obj1)).setData(UploadHelper.mapToJson(hashmap2));
            Mtop mtop = Mtop.instance("INNER", null);
            MtopResponse mtopresponse = mtop.build(((MtopRequest) (obj1)), mtop.getMtopConfig().ttid).reqMethod(MethodEnum.POST).syncRequest();
            obj1 = new UploadBean();
            // The response is folded the same way as in the other steps: JSON on success,
            // ERROR_HTTP_ plus the code on a network error, and otherwise the bare MTOP return
            // code and message.
            if(mtopresponse.isApiSuccess())
            {
                ((UploadBean) (obj1)).json = mtopresponse.getDataJsonObject();
                UploadApi.handleResponse(((UploadBean) (obj1)));
            } else
            if(mtopresponse.isNetworkError())
                ((UploadBean) (obj1)).fileName = StringUtils2.newStringBuilder("ERROR_HTTP_").append(mtopresponse.getResponseCode()).toString();
            else
            {
                ((UploadBean) (obj1)).fileName = mtopresponse.getRetCode();
                ((UploadBean) (obj1)).fileType = mtopresponse.getRetMsg();
            }
            mtopresponse.toString();
            obj = ((UploadBean) (obj1)).json;
            // With no JSON on the bean, a SAVE UploadException is raised with the stored code and
            // message.
            if(obj == null)
                throw new UploadException("SAVE", "NONE", "MTOP", ((UploadBean) (obj1)).fileName, ((UploadBean) (obj1)).fileType, "NONE");
            // The vid that is read is discarded; the read serves to throw, reported as 20005, when
            // the data array is missing or empty.
            try
            {
                ((JSONObject) (obj)).optJSONArray("data").getJSONObject(0).optString("vid");
            }
            catch(Exception exception)
            {
                Log.e("YKUploadSDK", Log.getStackTraceString(exception));
                exception.printStackTrace();
                throw new UploadException("SAVE", "NONE", "MTOP", "20005", ErrorConstants.getErrorMessage("20005"), exception.toString());
            }
            // Reports 10 percent progress after a successful save.
            actionrequest.listener.onProgress(10);
            UploadStatHelper.reportSimple(actionrequest, "SAVE");
            // lastUpdateTime receives this step's elapsed milliseconds.
            actionrequest.lastUpdateTime = System.currentTimeMillis() - l;
        }
        actioncontext.proceedAtStage(actionrequest, 2);
    }
}
