// Stand-in for the Alipay payment SDK's H5PayCallback (not served; billing): told the outcome of an H5 payment the
// SDK took over.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
