package com.eldedex.tcbasecommon.managers.userinfo;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;

import java.util.Map;

/**
 * Ignores results that are null or whose model is not a JSONObject, without calling anything.
 */
class TokenResponseListener implements BasicRequest.OnResponseListener {

    @Override
    public void onSuccess(BaseResopnse result) {
        if (result == null || !(result.model instanceof JSONObject)) {
            return;
        }
        JSONObject dataJobj = (JSONObject) result.model;
        ParserJsonHelper.getStringOrDefault(dataJobj, "token", "");
        throw new NullPointerException();
    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

    }

}
