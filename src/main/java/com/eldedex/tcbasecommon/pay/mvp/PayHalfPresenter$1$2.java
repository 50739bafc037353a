/*
 * Handles a create-order response on the main thread. It dismisses the loading dialog and parses
 * the response model into an OrderInfo with fastjson. It then either reports failure, or stores
 * the order in the presenter's model and opens its pay page.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.pay.bean.OrderInfo;
import com.eldedex.tcbasecommon.utils.ViewUtil;

class PayHalfPresenter$1$2 implements Runnable {
    public final PayHalfPresenter$1 this$1;
    public final BaseResopnse val$response;

    public PayHalfPresenter$1$2(final PayHalfPresenter$1 this$1, final BaseResopnse val$response) {
        this.this$1 = this$1;
        this.val$response = val$response;
    }

    @Override
    public void run() {
        ViewUtil.dismissDialog(this.this$1.presenter.payView.loadingDialog);
        // A missing response or model is routed to onFailInfo, which posts the error toast.
        if (this.val$response == null || this.val$response.model == null) {
            this.this$1.onFailInfo("", "", null, null);
            return;
        }
        final OrderInfo orderInfo = JSON.parseObject(this.val$response.model.toString(), OrderInfo.class);
        // An order without a payFormUrl counts as a failure too, since there is no page to open.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.payFormUrl)) {
            this.this$1.onFailInfo("", "", null, null);
            return;
        }
        // These fields are stored before navigating. That gives a later queryOrder the orderId and
        // tradeNo, and lets a repeated pay tap with payState 1 reopen the same URL.
        this.this$1.presenter.model.orderId = orderInfo.orderId;
        this.this$1.presenter.model.tradeNo = orderInfo.tradeNo;
        this.this$1.presenter.model.payState = orderInfo.payState;
        this.this$1.presenter.model.payFormUrl = orderInfo.payFormUrl;
        this.this$1.presenter.openPayPage(this.this$1.presenter.model.payFormUrl);
    }
}
