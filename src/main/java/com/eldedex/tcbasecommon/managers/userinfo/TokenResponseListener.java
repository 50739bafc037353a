package com.eldedex.tcbasecommon.managers.userinfo;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;

import java.util.Map;

/**
 * Saves the "token" of a JSONObject model as the chtoken; ignores results that are null or whose
 * model is not a JSONObject.
 */
class TokenResponseListener implements BasicRequest.OnResponseListener {

    @Override
    public void onSuccess(BaseResopnse result) {
        if (result == null || !(result.model instanceof JSONObject)) {
            return;
        }
        JSONObject model = (JSONObject) result.model;
        UserInfoPreferences.SingletonHolder.instance.saveChToken(ParserJsonHelper.getStringOrDefault(model, "token", ""));
    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

    }

}
