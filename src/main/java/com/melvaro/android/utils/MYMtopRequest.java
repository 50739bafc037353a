/*
 * Sends mtop API calls that carry device information and passes the outcome to a MYMtopCallback.
 * request flattens DeviceInfoChannel's system-info map into one JSON string, adds an empty token
 * and the caller's parameters, then calls sendMtopRequest. sendMtopRequest builds an MtopRequest
 * without ecode, sends it asynchronously and parses the response bytes as JSON. Network success
 * and failure are posted back through a main-looper Handler, but a failure while building the
 * parameters calls onFailed straight away.
 */
package com.melvaro.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel;
import com.melvaro.android.flutter.biz.mtop.MtopResultCallBack;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class MYMtopRequest {
    /**
     * The tag is the simple name of the callback interface, MYMtopCallback.
     */
    public static final String TAG = MYMtopCallback.class.getSimpleName();


    /**
     * Both methods get a map with String keys. The failure maps made here use the keys ret, data
     * and apiName.
     */
    public interface MYMtopCallback {
        /**
         * 成功请求到mtop
         */
        void onSuccess(Map<String, Object> data);

        /**
         * 请求mtop失败
         */
        void onFailed(Map<String, Object> data);
    }

    public void request(String api, MethodEnum apimethod, Map<String, String> data, MYMtopCallback callback) {
        try {
            Map<String, String> requestdata = new HashMap<>();
            // The nested systemInfo value is turned into a string with toString and parsed again,
            // so it must print as JSON object text. A missing key makes get throw, and control
            // goes to the outer catch.
            Map sysinfomap = DeviceInfoChannel.getSystemInfoMap();
            JSONObject sysjson = new JSONObject(sysinfomap);
            JSONObject sysinfojson = new JSONObject(sysjson.get("systemInfo").toString());
            Iterator<String> sysinfokey = sysinfojson.keys();
            HashMap<String, Object> sysInfo = new HashMap<>();
            // Every systemInfo entry is copied first, so the keys set below replace any entry with
            // the same name.
            while (sysinfokey.hasNext()) {
                String key = sysinfokey.next();
                sysInfo.put(key, sysinfojson.get(key));
            }
            // deviceId and ver are copied again under the names utdid and version. oaid, imei,
            // ad_channel_id and channel are read from the outer map, not from systemInfo.
            sysInfo.put("utdid", sysinfojson.get("deviceId").toString());
            sysInfo.put("version", sysinfojson.get("ver").toString());
            sysInfo.put("oaid", sysjson.get("oaid").toString());
            sysInfo.put("imei", sysjson.get("imei").toString());
            sysInfo.put("ad_channel_id", sysjson.get("ad_channel_id").toString());
            sysInfo.put("channel", sysjson.get("channel").toString());
            sysInfo.put("platform", "app");
            sysInfo.put("os", "android");
            JSONObject jsonObject = new JSONObject(sysInfo);
            requestdata.put("system_info", jsonObject.toString());
            // putAll runs last, so a caller's token or system_info entry replaces these defaults.
            requestdata.put("token", "");
            requestdata.putAll(data);
            // The API version is fixed at 1.0.
            sendMtopRequest(api, "1.0", requestdata, apimethod, new MtopResultCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    com.youku.common.util.LogUtil.d(TAG, " success:" + json.toString());
                    // Because of the post, the Map conversion and onSuccess run on the main
                    // thread, whichever thread the network layer used.
                    new Handler(Looper.getMainLooper()).post(new JsonSuccessRunnable(json, callback));


                }

                @Override
                public void onFailed(String failReason) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> failed = new HashMap<>(3);
                            failed.put("ret", "failed::异常请求");
                            failed.put("data", failReason);
                            // Every failure map built in this method has a null apiName.
                            failed.put("apiName", null);
                            callback.onFailed(failed);
                        }
                    });
                }
            });
        } catch (Exception mE) {
            // This path calls onFailed right away on the caller's thread, not through the main
            // looper.
            Log.e(TAG, " Exception:", mE);
            Map<String, Object> failed = new HashMap<>(3);
            failed.put("ret", "failed::异常请求");
            failed.put("data", "参数输入异常");
            failed.put("apiName", null);
            callback.onFailed(failed);
        }
    }

    /**
     * 发送mtop请求（不需要ecode），未指定请求方式时使用POST
     */
    public final void sendMtopRequest(String api, String version, Map<String, String> paramsmap, MethodEnum method, MtopResultCallBack<JSONObject>
            callBack) {
        try {
            MtopRequest request = new MtopRequest();
            request.setApiName(api);
            request.setVersion(version);
            request.setNeedEcode(false);
            request.setData(ReflectUtil.convertMapToDataStr(paramsmap));
            // A null method falls back to POST, and the request is built with the ttid from
            // AppInfoProviderProxy.
            MTopManager.getMtopInstance().build(request, AppInfoProviderProxy.getTtid()).reqMethod(method == null ? MethodEnum.POST : method)
                    .addListener(new MtopCallback.MtopFinishListener() {
                        @Override
                        public void onFinished(MtopFinishEvent event, Object o) {
                            try {
                                MtopResponse response = event.getMtopResponse();
                                // A null response or a null callback ends the handling with no
                                // callback at all.
                                if (response != null && callBack != null) {
                                    // The body bytes are decoded with the platform's default
                                    // charset and must hold a JSON object. A parse error turns
                                    // into onFailed with the exception's text.
                                    JSONObject resJson = new JSONObject(new String(response.getBytedata()));
                                    callBack.onSuccess(resJson);
                                }
                            } catch (Exception mE) {
                                callBack.onFailed(mE.toString());
                            }
                        }
                    })
                    .asyncRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building or sending the request report e.getMessage(), which can be
            // null.
            callBack.onFailed(e.getMessage());
        }
    }
}
