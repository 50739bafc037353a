/*
 * Runs on the main thread after order creation fails: it dismisses the view's loading dialog, then
 * shows a fixed toast for 2000 ms.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import com.eldedex.tcbasecommon.utils.ViewUtil;

class PayHalfPresenter$1$1 implements Runnable {
    public final PayHalfPresenter$1 this$1;

    public PayHalfPresenter$1$1(final PayHalfPresenter$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        ViewUtil.dismissDialog(this.this$1.presenter.payView.loadingDialog);
        ViewUtil.showToast("\u521b\u5efa\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", 2000L);
    }
}
