// Stand-in for the Alipay payment SDK's PayTask (not served; billing): no payment can be made here, so every
// pay answers not paid, resultStatus 4000 (order payment failed), in the SDK's "key={value};..." result form.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.log.util.SdkLogConfig;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns at once (the real one blocks until the Alipay flow ends) with the not-paid result. */
    public String pay(String orderInfo, boolean showLoading) {
        if (SdkLogConfig.logCallback != null) {
            SdkLogConfig.logCallback.onLogLine("pay: Alipay is not available, not paid");
        }
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
