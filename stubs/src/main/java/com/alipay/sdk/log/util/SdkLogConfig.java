// Stand-in for the Alipay SDK's log settings (not served): the app-set callback that receives the SDK's log lines.
package com.alipay.sdk.log.util;

import com.alipay.sdk.interior.Log;

public class SdkLogConfig {
    public static volatile Log.ISdkLogCallback logCallback;
}
