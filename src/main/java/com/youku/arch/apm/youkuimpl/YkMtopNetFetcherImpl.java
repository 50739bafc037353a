/*
 * Sends the device-score request through MTOP. It adds brand, model and utdid to the caller's
 * parameter map, serialises the map as the data of a fixed API call, and fires it asynchronously.
 * When the call finishes, the event and the callback are passed to
 * DeviceEvaluatorNetFetcherHelper.handleMtopResponse.
 */
package com.youku.arch.apm.youkuimpl;

import android.os.Build;

import androidx.annotation.Keep;

import com.ut.device.UTDevice;
import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.evaluator.DeviceEvaluatorNetFetcherHelper;
import com.youku.arch.apm.core.net.ApmNetFetcher;
import com.youku.arch.apm.core.net.INetFetchCallback;
import com.youku.arch.apm.core.net.NetFetchDataRequestBean;
import com.youku.mtop.MTopManager;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.ReflectUtil;

@Keep
public final class YkMtopNetFetcherImpl implements ApmNetFetcher {
    @Override
    public void request(NetFetchDataRequestBean requestBean, final INetFetchCallback callback) {
        String ttid = MTopManager.ttid;
        // These puts write into the caller's bean map, so the caller sees the added keys, and a
        // repeated call overwrites them.
        requestBean.mRequestParams.put("brand", Build.BRAND);
        requestBean.mRequestParams.put("deviceModel", Build.MODEL);
        requestBean.mRequestParams.put("utdid", UTDevice.getUtdid(APM.instance.getApplication()));

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.youku.xlp.data.getDeviceScore"); // 设置apiName
        mtopRequest.setNeedEcode(false); // 是否要ecode
        mtopRequest.setVersion("1.0"); // 设置 api 版本号
        mtopRequest.setNeedSession(false);
        // Serialised after the three device keys are added, so the payload includes them.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(requestBean.mRequestParams)); // 添加mtop 参数

        // asyncRequest returns at once, and the callback is reached only through onFinished once
        // the library reports completion.
        MTopManager.getMtopInstance().build(mtopRequest, ttid)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object handler) {
                        DeviceEvaluatorNetFetcherHelper.handleMtopResponse(event, callback);
                    }
                }).asyncRequest();
    }
}
