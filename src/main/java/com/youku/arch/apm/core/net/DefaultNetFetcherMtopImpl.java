/*
 * Sends device-evaluation requests over MTOP. request adds the device brand and model to the
 * caller's parameters, then builds an MtopRequest for the configured API name at version 1.0, with
 * no encoding and no session. It fires the request asynchronously with the stored ttid. The finish
 * event goes to DeviceEvaluatorNetFetcherHelper, which hands the result to the callback.
 */
package com.youku.arch.apm.core.net;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.youku.arch.apm.core.evaluator.DeviceEvaluatorNetFetcherHelper;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * MTOP数据拉取实现
 */
@Keep
public class DefaultNetFetcherMtopImpl implements ApmNetFetcher {
    private static final String TAG = "NetFetcherMtopImpl";
    private final String         mtopApi;
    private final Mtop           mTopInstance;
    private final String         mTtid;

    public DefaultNetFetcherMtopImpl(Mtop topInstance, String apiName, String ttid) {
        this.mTopInstance = topInstance;
        this.mtopApi = apiName;
        this.mTtid = ttid;
    }

    @Override
    public void request(NetFetchDataRequestBean requestBean, final INetFetchCallback callback) {
        // Without an Mtop instance the request is dropped after a log line and the callback is
        // never invoked, so callers get no failure signal.
        if (mTopInstance == null) {
            Log.e(TAG, "device request fail, not init success!");
            return;
        }
        // These puts change the caller's bean itself and replace any brand or deviceModel values
        // it already held.
        requestBean.mRequestParams.put("brand", Build.BRAND);
        requestBean.mRequestParams.put("deviceModel", Build.MODEL);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(mtopApi);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedSession(false);

        mtopRequest.setData(ReflectUtil.convertMapToDataStr(requestBean.mRequestParams));
        mTopInstance.build(mtopRequest, mTtid).addListener(new MtopCallback.MtopFinishListener()
        {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                DeviceEvaluatorNetFetcherHelper.handleMtopResponse(mtopFinishEvent, callback);
            }
        }).asyncRequest();
    }
}
