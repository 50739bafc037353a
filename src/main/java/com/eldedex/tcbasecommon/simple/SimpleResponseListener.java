/*
 * Implements BasicRequest.OnResponseListener with empty onSuccess and onFail bodies; since the
 * class is not final, a subclass can override only the callback it needs.
 */
package com.eldedex.tcbasecommon.simple;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.Map;

public class SimpleResponseListener implements BasicRequest.OnResponseListener {
    @Override
    public void onSuccess(BaseResopnse result) {

    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

    }
}
