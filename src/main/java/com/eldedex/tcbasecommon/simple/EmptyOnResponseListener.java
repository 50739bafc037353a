/*
 * A listener for BasicRequest.OnResponseListener whose onSuccess and onFail do nothing, so every
 * result and failure passed to it is ignored.
 */
package com.eldedex.tcbasecommon.simple;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.Map;

public class EmptyOnResponseListener implements BasicRequest.OnResponseListener {
    @Override
    public void onSuccess(BaseResopnse result) {

    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

    }
}
