/*
 * Base listener that logs each request's result and reports failures to analytics, relying on
 * AbsApi to fill in the url and timing first. Subclasses that extend onSuccess and onFailInfo must
 * call these versions, as @CallSuper asks.
 */
package com.eldedex.tcbasecommon.mtop;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.taobao.tao.log.TLog;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;
import java.util.Map;

public class BaseResponseListener implements BasicRequest.OnResponseListenerExtra {

    /**
     * Set by AbsApi just before sending; null until then.
     */
    public String url;
    /**
     * Start time in milliseconds while the request is pending, then elapsed milliseconds once
     * AbsApi's callback has run.
     */
    public long requestTime;

    /**
     * AbsApi never calls this for this type, because it implements OnResponseListenerExtra. It
     * throws when AppInfoProviderProxy.isDebuggable() returns true.
     */
    @Override
    @Deprecated
    @CallSuper
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {
        if (AppInfoProviderProxy.isDebuggable()) {
            throw new RuntimeException("接口已经废弃");
        }
    }

    @Override
    @CallSuper
    public void onFailInfo(String code, String errorMsg, Map<String, String> params, Map<String, Object> responses) {
        if (AppInfoProviderProxy.isDebuggable()) {
            LogUtil.error("BaseResponseListener", "Request url " + url + " failed with  code " + code + " errorMsg: " + errorMsg);
        }
        // A fresh map leaves the caller's params untouched; the three keys added after the copy
        // overwrite any params of the same name.
        final HashMap<String, String> res = new HashMap<>();
        if (params != null) {
            res.putAll(params);
        }
        res.put("errorCode", code);
        res.put("errorMsg", errorMsg);
        res.put("uid", UserInfo.getInstance().getUserId());
        // The event is tagged with the request url and carries the merged map.
        AnalyticsAgent.g("RequestError", AnalyticsAgent.EVENT_CUSTOM, url, "", "", res);
        TLog.loge("BaseResponseListener", "BaseResponseListener", "Request error: " + url + " time: " + requestTime + " with code " + code + " errorMsg: " + errorMsg + " time: " + requestTime);
    }

    @Override
    @CallSuper
    public void onSuccess(BaseResopnse result) {
        // Logged at error level through TLog even on success.
        TLog.loge("BaseResponseListener", "BaseResponseListener", url + " time: " + requestTime);
        if (AppInfoProviderProxy.isDebuggable()) {
            LogUtil.error("BaseResponseListener", "Request url " + url + " success! Content: " + (result != null ? result.toString() : null));
        }
    }
}
