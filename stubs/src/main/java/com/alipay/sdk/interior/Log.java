// Stand-in for the Alipay SDK's log hook (not served): the callback type SdkLogConfig holds.
package com.alipay.sdk.interior;

public class Log {
    public interface ISdkLogCallback {
        void onLogLine(String line);
    }
}
