/*
 * Turns a finished Mtop call into a NetFetchDataResponseBean and passes it to an
 * INetFetchCallback. Any failure while reading the response goes to onError instead.
 */
package com.youku.arch.apm.core.evaluator;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.net.INetFetchCallback;
import com.youku.arch.apm.core.net.NetFetchDataResponseBean;

import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class DeviceEvaluatorNetFetcherHelper {
    /**
     * With a null callback it returns without doing anything. onResponse is called outside the try
     * block, so exceptions thrown by the callback reach the caller instead of onError.
     */
    public static void handleMtopResponse(MtopFinishEvent event, INetFetchCallback callback) {
        if (callback == null) {
            APM.instance.isDebug();
            return;
        }
        NetFetchDataResponseBean netFetchDataResponseBean;
        try {
            MtopResponse response = event.getMtopResponse();
            // Decodes the body with the platform default charset. A null response or body throws
            // and is routed to onError.
            String responseData = new String(response.getBytedata());
            netFetchDataResponseBean = new NetFetchDataResponseBean();
            netFetchDataResponseBean.mResponseData = responseData;
            netFetchDataResponseBean.isSuccess = response.isApiSuccess();
            if (APM.instance.isDebug()) {
                APM.instance.isDebug();
            }
        } catch (Throwable throwable) {
            callback.onError(throwable);
            return;
        }
        callback.onResponse(netFetchDataResponseBean);
    }
}
