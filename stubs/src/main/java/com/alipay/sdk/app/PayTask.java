// Stand-in for the Alipay payment SDK's PayTask (not served; billing): no payment can be made here, so every
// pay answers not paid, resultStatus 4000 (order payment failed), in the SDK's "key={value};..." result form.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.log.util.SdkLogConfig;
import com.alipay.sdk.util.H5PayResultModel;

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

    /**
     * The H5 interceptor: the real SDK takes over an Alipay cashier URL of a web page and reports the outcome. Here
     * the page's Alipay cashier URLs (mclient.alipay.com / openapi.alipay.com) are taken over and answered at once,
     * unpaid (resultCode 4000, no return URL); any other URL is left to the page.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null || !(url.contains("mclient.alipay.com") || url.contains("openapi.alipay.com"))) {
            return false;
        }
        if (SdkLogConfig.logCallback != null) {
            SdkLogConfig.logCallback.onLogLine("payInterceptorWithUrl: Alipay is not available, not paid");
        }
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("4000");
        result.setReturnUrl("");
        if (callback != null) {
            callback.onPayResult(result);
        }
        return true;
    }
}
