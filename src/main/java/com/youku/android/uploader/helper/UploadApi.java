package com.youku.android.uploader.helper;

import com.youku.android.uploader.model.UploadBean;

import org.json.JSONObject;

public class UploadApi {

    /**
     * Copies the code and description of the "e" error object into the bean and clears its json.
     */
    public static void parseError(UploadBean bean) {
        // A missing "e" key or a JSON null leaves the bean unchanged. The code and description are
        // stored in fileName and fileType, for example "ERROR_BIZ_-102".
        if (!bean.json.isNull("e")) {
            JSONObject errorJson = bean.json.optJSONObject("e");
            bean.fileName = "ERROR_BIZ_" + errorJson.optInt("code");
            bean.fileType = errorJson.optString("desc");
            bean.json = null;
        }
    }

}
