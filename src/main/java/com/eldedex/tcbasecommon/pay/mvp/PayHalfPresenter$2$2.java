/*
 * Handles an order-query response on the main thread. It dismisses the loading dialog, parses the
 * model into an OrderInfo and copies its state and trade number into the presenter's model. Only
 * payState 3 finishes the activity with a success result; any other state, a missing response or
 * an unparsable order goes to the failure toast.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import com.alibaba.fastjson.JSON;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.pay.bean.OrderInfo;
import com.eldedex.tcbasecommon.utils.ViewUtil;

class PayHalfPresenter$2$2 implements Runnable {
    public final PayHalfPresenter$2 this$1;
    public final BaseResopnse val$response;

    public PayHalfPresenter$2$2(final PayHalfPresenter$2 this$1, final BaseResopnse val$response) {
        this.this$1 = this$1;
        this.val$response = val$response;
    }

    @Override
    public void run() {
        ViewUtil.dismissDialog(this.this$1.presenter.payView.loadingDialog);
        if (this.val$response == null || this.val$response.model == null) {
            this.this$1.onFailInfo("", "", null, null);
            return;
        }
        final OrderInfo orderInfo = JSON.parseObject(this.val$response.model.toString(), OrderInfo.class);
        if (orderInfo == null) {
            this.this$1.onFailInfo("", "", null, null);
            return;
        }
        // payFormUrl and orderId are left as they were, so pay() can still reopen the earlier
        // page.
        this.this$1.presenter.model.payState = orderInfo.payState;
        this.this$1.presenter.model.tradeNo = orderInfo.tradeNo;
        if (this.this$1.presenter.model.payState == 3) {
            this.this$1.presenter.finishWithPaySuccess();
        } else {
            this.this$1.onFailInfo("", "", null, null);
        }
    }
}
