/*
 * Implements BasicRequest.OnResponseListenerExtra with empty bodies for onSuccess, onFail and
 * onFailInfo. onFailInfo also receives a code, an error message, the request params and a response
 * map. A subclass can override just the methods it cares about.
 */
package com.eldedex.tcbasecommon.simple;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.Map;

public class SimpleResponseListenerExtra implements BasicRequest.OnResponseListenerExtra {
    @Override
    public void onSuccess(BaseResopnse result) {

    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

    }

    @Override
    public void onFailInfo(@Nullable String code, @Nullable String errorMsg, @Nullable Map<String, String> params, @Nullable Map<String, Object> responses) {

    }
}
