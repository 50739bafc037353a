/*
 * Sends an mtop request for a given api name and parameters, and turns the asynchronous reply into
 * a listener callback. A BasicRequest built on the spot supplies the request body and the token
 * and uid headers. The reply's data JSON is checked for an errorCode, and only "00000" reaches
 * onSuccess as a BaseResopnse. Every other outcome goes to failure handling: listeners
 * implementing OnResponseListenerExtra get it through handleFailure, others through onFail. For a
 * BaseResponseListener, the listener object itself carries the url and timing of the request
 * between sending and the reply.
 */
package com.eldedex.tcbasecommon.mtop;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;
import com.taobao.tao.log.TLog;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;

import java.util.Map;
import java.util.Objects;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class AbsApi {

    public void sendRequest(final String api, final Map<String, String> apiParams, final BasicRequest.OnResponseListener listener) {
        // With no listener nothing is sent at all, since no one could receive the result.
        if (listener == null) {
            return;
        }
        if (listener instanceof BaseResponseListener) {
            BaseResponseListener resListener = (BaseResponseListener) listener;
            resListener.url = api;
            TLog.loge("BaseResponseListener", "BaseResponseListener", "Request url: " + resListener.url);
            // requestTime holds the start time here, and the callback replaces it with the elapsed
            // milliseconds, so one listener object can track only one request at a time.
            resListener.requestTime = System.currentTimeMillis();
        }
        final BasicRequest request = new BasicRequest() {
            @Override
            public Map<String, String> getParams() {
                return apiParams;
            }

            @Override
            public String getApiName() {
                return api;
            }
        };
        // This call only logs when the api name is blank. The second call below builds the request
        // that is actually sent and fills request.params, which the callback reads, so it must run
        // before the request starts.
        if (null == request.buildMtopRequest()) {
            Log.e("BasicRequest", "you construct an error request");
        }
        // Headers are read from UserInfo when the request is built. Each attempt allows 10000 ms
        // to connect and 10000 ms on the socket, with a retry count of 2, and the callback arrives
        // later.
        MTopManager.getMtopInstance().build(request.buildMtopRequest(), MTopManager.ttid)
                .headers(request.getHeaders())
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent mtopFinishEvent, Object context) {
                        if (listener instanceof BaseResponseListener) {
                            BaseResponseListener resListener = (BaseResponseListener) listener;
                            Objects.requireNonNull(resListener);
                            // Subtracting the start time from now gives the duration; for example,
                            // sent at 1000 and finished at 1350 makes requestTime 350.
                            resListener.requestTime = System.currentTimeMillis() - resListener.requestTime;
                        }

                        MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                        try {
                            // Only a non-null response that mtop reports as an api success is
                            // parsed; anything else takes the else branch.
                            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                String result = mtopResponse.getDataJsonObject().toString();
                                if (AppInfoProviderProxy.isDebuggable()) {
                                    LogUtil.debug("BasicRequest", "【result：】 " + Check.emptyIfNull(result) + ";\n" + " 【params：】" + request.params.toString() + ";\n【header：】" + request.getHeaders().toString());
                                }
                                // The checks run in order: blank data, no errorCode key, blank
                                // errorCode, the logout code, then any code other than "00000".
                                // Each failure returns right after notifying the listener once.
                                if (Check.isBlankText(result)) {
                                    if (AppInfoProviderProxy.isDebuggable()) {
                                        LogUtil.error("BasicRequest", "Api fail Exception response is empty");
                                    }
                                    if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                        request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                                    } else {
                                        listener.onFail(mtopResponse.toString(), request.params, "response is empty");
                                    }
                                    return;
                                }
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (!jsonObject.containsKey("errorCode")) {
                                    if (AppInfoProviderProxy.isDebuggable()) {
                                        LogUtil.error("BasicRequest", "response don't include errorCode");
                                    }
                                    if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                        request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                                    } else {
                                        listener.onFail(mtopResponse.toString(), request.params, "response can't include errorCode");
                                    }
                                    return;
                                }

                                String errorCode = ParserJsonHelper.getStringOrDefault(jsonObject, "errorCode", "");
                                if (AppInfoProviderProxy.isDebuggable()) {
                                    LogUtil.debug("BasicRequest", "errorCode = " + errorCode);
                                }
                                if (Check.isBlankText(errorCode)) {
                                    if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                        request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                                    } else {
                                        listener.onFail(mtopResponse.toString(), request.params, "request api fail, errorCode = " + errorCode);
                                    }
                                    return;
                                }
                                // Code "00009" logs the user out and returns without calling any
                                // listener method, so the caller gets no reply for this request.
                                if (errorCode.equals("00009")) {
                                    AppInfoProviderProxy.isDebuggable();
                                    UserInfo.getInstance().logout();
                                    return;
                                }
                                if (!errorCode.equals("00000")) {
                                    if (AppInfoProviderProxy.isDebuggable()) {
                                        LogUtil.error("BasicRequest", "request api fail, errorCode = " + errorCode);
                                    }
                                    if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                        request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                                    } else {
                                        listener.onFail(mtopResponse.toString(), request.params, "request api fail, errorCode = " + errorCode);
                                    }
                                    return;
                                }
                                // fastjson maps the data fields onto BaseResopnse by name; for
                                // example, {"errorCode":"00000","model":{...}} fills errorCode and
                                // model. An exception thrown from the listener's onSuccess is
                                // caught below and reported as a failure as well.
                                listener.onSuccess(jsonObject.toJavaObject(BaseResopnse.class));
                            } else {
                                String description = "";
                                // With a null response, toString throws and is caught here, so
                                // description stays empty and handleFailure receives null, which
                                // leads to its generic message.
                                try {
                                    description = mtopResponse.toString();
                                    if (AppInfoProviderProxy.isDebuggable()) {
                                        LogUtil.error("BasicRequest", "Api fail " + description);
                                    }
                                } catch (Exception e) {
                                    if (AppInfoProviderProxy.isDebuggable()) {
                                        LogUtil.error("BasicRequest", "Api fail Exception " + e.toString());
                                    }
                                    e.printStackTrace();
                                }
                                if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                    request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                                } else {
                                    listener.onFail(description, request.params, "");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from the listener during the checks
                            // above ends here, and the listener is notified of a failure with the
                            // exception text as the reason.
                            if (AppInfoProviderProxy.isDebuggable()) {
                                LogUtil.error("BasicRequest", "Api fail Exception " + e.toString());
                            }
                            if (listener instanceof BasicRequest.OnResponseListenerExtra) {
                                request.handleFailure((BasicRequest.OnResponseListenerExtra) listener, mtopResponse, request.params);
                            } else {
                                listener.onFail("", request.params, "Api fail Exception " + e.toString());
                            }
                        }
                    }
                })
                .setConnectionTimeoutMilliSecond(10000).setSocketTimeoutMilliSecond(10000).retryTime(2)
                .asyncRequest();
    }
}
