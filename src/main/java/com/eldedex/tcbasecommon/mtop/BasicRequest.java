/*
 * Builds the mtop request for one api call and turns failed replies into a structured callback.
 * Subclasses supply the api name and parameters. buildMtopRequest merges them with fixed device
 * fields into params, which later logging and failure reports reuse, and getHeaders adds the login
 * token and uid. OnResponseListener receives success or a plain failure, while
 * OnResponseListenerExtra receives failures through handleFailure with the server's code and
 * message.
 */
package com.eldedex.tcbasecommon.mtop;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.youku.mtop.common.SystemInfo;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicRequest {
    /**
     * 请求参数
     */
    public Map<String, String> params;

    public abstract Map<String, String> getParams();


    public abstract String getApiName();


    /**
     * mtop request 需要指定api name，版本号
     */
    public MtopRequest buildMtopRequest() {
        // A blank api name returns null before params is touched.
        if (Check.isBlankText(getApiName())) {
            LogUtil.error("BasicRequest", "api name is empty");
            return null;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(false);
        // params is replaced on every call, so calling this twice yields a new map each time.
        params = new HashMap<>();
        params.put("system_info", new SystemInfo().toString());
        params.put("isIOS", "false");
        params.put("device", "ANDROID");
        Map<String, String> apiParams = getParams();
        // Caller parameters are copied after the fixed fields and win on a shared key; for
        // example, a caller "device" of "IOS" replaces "ANDROID".
        if (!Check.isEmptyMap(apiParams)) {
            for (Map.Entry<String, String> entry : apiParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // The merged map is serialised into the request data by mtop's ReflectUtil.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(params));
        return mtopRequest;
    }


    public Map<String, String> getHeaders() {
        // Only non-blank values are sent, so a logged-out user gets no chtoken or chuid header at
        // all.
        Map<String, String> headers = new HashMap<>(2);
        String token = UserInfo.getInstance().getToken();
        String uid = UserInfo.getInstance().getUserId();
        if (!Check.isBlankText(token)) {
            headers.put("chtoken", token);
        }
        if (!Check.isBlankText(uid)) {
            headers.put("chuid", uid);
        }
        return headers;
    }

    public interface OnResponseListener {
        void onSuccess(BaseResopnse result);

        /**
         * call by other
         *
         * @param responseText 请求返回的原始数据，可以用来排查问题
         * @param params       请求的参数
         * @param reason       请求失败的原因
         */
        void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason);
    }

    public interface OnResponseListenerExtra extends OnResponseListener {

        /**
         * do not use it in some other place
         * */
        @Override
        @Deprecated
        void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason);

        /**
         * 也可以接收 mtop的原始信息，必要时可以接入一下data的field
         * call by other
         *
         * @param code      错误码
         * @param errorMsg  错误信息
         * @param params    请求参数
         * @param responses mtop返回的数据，可以视需求解析
         */
        void onFailInfo(@Nullable String code, @Nullable String errorMsg, @Nullable Map<String, String> params, @Nullable Map<String, Object> responses);

    }

    /**
     * @param listener 业务的监听器
     */
    public void handleFailure(OnResponseListenerExtra listener,
                              MtopResponse mtopResponse,
                              Map<String, String> params) {
        if (listener == null) {
            return;
        }
        // Collects the raw mtop fields for the listener; it stays empty when mtopResponse is null.
        HashMap<String, Object> response = new HashMap<>();
        if (mtopResponse != null) {
            response.put("retCode", mtopResponse.getRetCode());
            response.put("retMsg", mtopResponse.getRetMsg());
            response.put("data", mtopResponse.getDataJsonObject());
            response.put("responseCode", mtopResponse.getResponseCode());
            response.put("headerFields", mtopResponse.getHeaderFields());
            if (mtopResponse.getDataJsonObject() != null) {
                JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson != null) {
                    try {
                        // getString throws JSONException when a key is missing. So data without
                        // errorMsg, such as {"errorCode":"00210"}, skips this listener call and
                        // falls to the generic message below with code null, though response
                        // already holds errorCode.
                        response.put("errorCode", dataJson.getString("errorCode"));
                        response.put("errorMsg", dataJson.getString("errorMsg"));
                        listener.onFailInfo(dataJson.getString("errorCode"),
                                dataJson.getString("errorMsg"),
                                params,
                                response);
                        // The return keeps the listener from hearing about the same failure twice.
                        return;
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // Reached for a null response, null data or a missing key; the code is null and the
        // message is a fixed generic one.
        listener.onFailInfo(null, "服务遭遇未知错误，请重新操作", params, response);
    }
}
