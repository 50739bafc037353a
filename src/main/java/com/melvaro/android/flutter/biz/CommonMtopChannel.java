/*
 * Serves Flutter method calls named "request" by sending an asynchronous MTOP request and replying
 * to Dart with the parsed JSON response as a Map. onMethodCall reads the call arguments and builds
 * a callback that posts each reply to the main looper. It hands both to sendMtopRequest, which
 * builds the request, sends it and decodes the response body before calling back. Failures in
 * argument reading, request setup or response parsing are all answered through result.success with
 * a map from buildResultMap, not through result.error, so Dart has to inspect the "ret" field.
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.biz.mtop.MtopResultCallBack;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.melvaro.android.utils.ConvertUtil;
import com.youku.common.util.LogUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class CommonMtopChannel extends BaseMethodChannel {
    public CommonMtopChannel(Context context) {
        super(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        // Only "request" is handled, in any letter case; other method names return without using
        // result.
        if ("request".equalsIgnoreCase(method)) {
            try {
                LogUtil.log("com.youku.flutter/mtop", "_CommonMtopChannel requestPage");
                // A missing apiName, api_version or method argument makes toString throw a
                // NullPointerException, which the catch below answers as an input error; only
                // params may be absent.
                String api = methodCall.argument("apiName").toString();
                Map params = methodCall.argument("params");
                String version = methodCall.argument("api_version").toString();
                String requestMethod = methodCall.argument("method").toString();

                MtopResultCallBack<JSONObject> callBack = new MtopResultCallBack<JSONObject>() {
                    public void onSuccess(JSONObject object) {
                        LogUtil.log("com.youku.flutter/mtop", "CommonMtopChannel success:" + object.toString());
                        // Replies are posted to the main looper because a MethodChannel.Result
                        // must be answered on the platform thread, while this callback runs on
                        // whatever thread the request listener uses.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Map map = ConvertUtil.toMap(object);
                                result.success(map);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String failReason) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Failures are answered with success, not error: Dart gets the
                                // failure marker in "ret" and the reason text in "data".
                                Map resultMap = buildResultMap(CommonMtopChannel.this, "failed::异常请求", failReason, null);
                                result.success(resultMap);
                            }
                        });
                    }
                };

                // An empty method string gives POST, and only "get" in any case gives GET. So
                // "GET" becomes GET, while "put" or "delete" fall back to POST.
                sendMtopRequest(api, version, params, TextUtils.isEmpty(requestMethod) ? MethodEnum.POST : (requestMethod.toLowerCase().equals("get") ? MethodEnum.GET : MethodEnum.POST), callBack);
            } catch (Exception e) {
                e.toString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Map resultMap = buildResultMap(CommonMtopChannel.this, "failed::异常请求", "参数输入异常", null);
                        result.success(resultMap);
                    }
                });
            }
        }
    }

    /**
     * Builds the request and sends it asynchronously, so the outcome arrives later through
     * callback. Exceptions thrown while building go to callback.onFailed with the exception
     * message, which can be null.
     */
    public final void sendMtopRequest(String api, String version, Map params, MethodEnum methodEnum, MtopResultCallBack<JSONObject> callback) {
        try {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(api);
            mtopRequest.setVersion(version);
            mtopRequest.setNeedEcode(false);
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(params));

            // A null methodEnum defaults to POST; asyncRequest returns at once, and onFinished
            // runs when the response arrives.
            MTopManager.getMtopInstance().build(mtopRequest, AppInfoProviderProxy.getTtid()).reqMethod(methodEnum == null ? MethodEnum.POST : methodEnum).addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                    try {
                        MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                        // Only a non-null response with a non-null callback is decoded and passed
                        // on.
                        if (mtopResponse != null && callback != null) {
                            // The body bytes are decoded with the default charset and must form a
                            // JSON object. A null body or non-object JSON throws, and the
                            // exception's toString goes to onFailed.
                            JSONObject json = new JSONObject(new String(mtopResponse.getBytedata()));
                            callback.onSuccess(json);
                        }
                    } catch (Exception e) {
                        callback.onFailed(e.toString());
                    }
                }
            }).asyncRequest();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e.getMessage());
        }
    }

    /**
     * Builds the three-entry reply map used for failures: "ret" and "data" as given, and the
     * "apiName" key stored with a null value.
     */
    public static Map buildResultMap(CommonMtopChannel commonMtopChannel, String ret, Object data, String apiName) {
        HashMap map = new HashMap(3);
        map.put("ret", ret);
        map.put("data", data);
        map.put("apiName", null);
        return map;
    }
}
