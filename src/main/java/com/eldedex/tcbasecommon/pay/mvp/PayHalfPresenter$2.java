/*
 * Listener for the order-query request, set up like the create-order one. onSuccess and onFailInfo
 * post their handlers through PayHalfPresenter.runOnActivity, so nothing runs once the activity is
 * finishing. onFail has no body; only onFailInfo reaches the user.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;

import java.util.Map;

class PayHalfPresenter$2 implements BasicRequest.OnResponseListenerExtra {
    public final PayHalfPresenter presenter;

    public PayHalfPresenter$2(final PayHalfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(@Nullable final String s, final Map<String, String> map, @Nullable final String s2) {
    }

    @Override
    public void onFailInfo(@Nullable final String s, @Nullable final String s2, @Nullable final Map<String, String> map, @Nullable final Map<String, Object> map2) {
        PayHalfPresenter.runOnActivity(this.presenter, new PayHalfPresenter$2$1(this));
    }

    @Override
    public void onSuccess(final BaseResopnse response) {
        PayHalfPresenter.runOnActivity(this.presenter, new PayHalfPresenter$2$2(this, response));
    }
}
