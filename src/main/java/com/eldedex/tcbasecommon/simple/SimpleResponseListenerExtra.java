package com.eldedex.tcbasecommon.simple;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.Map;

/**
 * Empty implementations of all three callbacks, including onFailInfo, so a subclass can override
 * just the ones it needs.
 */
public class SimpleResponseListenerExtra implements BasicRequest.OnResponseListenerExtra {
    @Override
    public void onSuccess(BaseResopnse taoResopnse) {

    }

    @Override
    public void onFail(@Nullable String s, Map<String, String> map, @Nullable String s1) {

    }

    @Override
    public void onFailInfo(@Nullable String source, @Nullable String apiName, @Nullable Map<String, String> back, @Nullable Map<String, Object> obj) {

    }
}
