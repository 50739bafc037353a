/*
 * Runs on the main thread when an order query fails or the order is not paid: it shows a fixed
 * toast for 2000 ms, then dismisses the loading dialog.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import com.eldedex.tcbasecommon.utils.ViewUtil;

class PayHalfPresenter$2$1 implements Runnable {
    public final PayHalfPresenter$2 this$1;

    public PayHalfPresenter$2$1(final PayHalfPresenter$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        ViewUtil.showToast("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", 2000L);
        ViewUtil.dismissDialog(this.this$1.presenter.payView.loadingDialog);
    }
}
