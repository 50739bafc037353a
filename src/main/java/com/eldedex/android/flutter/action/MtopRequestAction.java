/*
 * Handles method-channel requests. requestMtop forwards an API name and parameters through the
 * inherited sendRequest and answers the MethodChannel.Result. createRelation and deleteRelation
 * pass ids and a type to SubscribeManager for the current user. Each entry point first turns the
 * incoming message into a JSONObject by serializing and reparsing it. Replies are posted to the
 * main looper, success through MtopRequestAction$4 and errors through replyError.
 */
package com.eldedex.android.flutter.action;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldedex.phone.subscribe.SubscribeManager;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.mtop.AbsApi;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import io.flutter.Log;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MtopRequestAction extends AbsApi {

    public static volatile MtopRequestAction INSTANCE;

    /**
     * Double-checked creation; the volatile field makes the finished instance visible to other
     * threads, and the second check inside the lock stops a duplicate.
     */
    public static MtopRequestAction getInstance() {
        if (INSTANCE == null) {
            synchronized(MtopRequestAction.class) {
                if (INSTANCE == null) INSTANCE = new MtopRequestAction();
            }
        }
        return INSTANCE;
    }

    public void requestMtop(Object message, MethodChannel.Result result) {
        // A null result or message returns without any reply.
        if (result == null || message == null) {
            return;
        }
        try {
            // Serializing and reparsing turns whatever object the channel delivered into a
            // JSONObject.
            JSONObject map = JSON.parseObject(JSON.toJSONString(message));
            if (!map.containsKey("api")) {
                replyError(result, "001", "参数错误");
                return;
            }
            String api = map.getString("api");
            // params stays empty unless "params" holds a JSON object, so
            // {"api":"a.b","params":{"k":"v"}} sends k=v; a non-object value throws into the catch
            // below.
            Map<String, String> params = new HashMap<>();
            if (map.containsKey("params")) {
                JSONObject paramsJson = map.getJSONObject("params");
                if (paramsJson != null) {
                    params = JSON.parseObject(paramsJson.toJSONString(), HashMap.class);
                }
            }
            sendRequest(api, params, new BasicRequest.OnResponseListenerExtra() {
                @Override
                public void onSuccess(BaseResopnse response) {
                    // A null response gives no reply; otherwise the model goes under the key
                    // "model" and is posted because Flutter Result methods must run on the
                    // platform thread.
                    if (response != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("model", response.model);
                        new Handler(Looper.getMainLooper()).post(new MtopRequestAction$4(MtopRequestAction.this, result, map));
                    }
                }

                @Override
                public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {

                }

                @Override
                public void onFailInfo(@Nullable String code, @Nullable String errorMsg, @Nullable Map<String, String> params, @Nullable Map<String, Object> responses) {
                    // The failure code and message from the request are forwarded unchanged as the
                    // channel error.
                    replyError(result, code, errorMsg);
                }
            });
        } catch (Exception e) {
            // A parse exception is logged and answered with error "001".
            replyError(result, "001", "参数错误");
            Log.d("flutterMtopRequest", e.getMessage());
        }
    }

    /**
     * Posting lets callbacks on any thread reply safely on the main thread; the error details
     * argument is always null.
     */
    public final void replyError(final MethodChannel.Result result, final String errorCode, final String errMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.error(errorCode, errMsg, null);
            }
        });
    }

    public void createRelation(Object message, MethodChannel.Result result) {
        if (result == null || message == null) {
            return;
        }
        try {
            JSONObject map = JSON.parseObject(JSON.toJSONString(message));
            // Both keys are required; without either, the method returns with no reply.
            if (!map.containsKey("type") || !map.containsKey("ids")) {
                return;
            }
            // A type present with a null value fails unboxing, and the catch then answers with
            // error 001.
            int type = map.getInteger("type");
            JSONArray jsonArray = map.getJSONArray("ids");
            String[] ids = null;
            if (jsonArray != null) {
                Object[] objectArray = jsonArray.toArray();
                ids = new String[objectArray.length];
                for (int index = 0;index < objectArray.length;index ++) {
                    // Each element becomes text, so ["7", 8, null] turns into "7", "8", "".
                    ids[index] = objectArray[index] == null ? "" : objectArray[index].toString(); //不加非空判断，obj.toString()可能闪退
                }
            }
            if (ids == null || ids.length == 0) {
                return;
            }
            SubscribeManager sm = SubscribeManager.getInstance(AppInfoProviderProxy.getAppContext());
            // All ids and the type go to SubscribeManager with the current user id and an empty
            // callback.
            sm.doRelationCreate(UserInfo.getInstance().getUserId(), ids, type, new SubscribeManager.Callback() {
            });
        } catch (Exception e) {
            Log.d("followError", e.getMessage());
            replyError(result, "001", "参数错误");
        }
    }

    /**
     * Parses the message the same way as createRelation, but later passes only ids[0], so
     * ["7","8"] sends just "7".
     */
    public void deleteRelation(Object message, MethodChannel.Result result) {
        if (result == null || message == null) {
            return;
        }
        try {
            JSONObject map = JSON.parseObject(JSON.toJSONString(message));
            if (!map.containsKey("type") || !map.containsKey("ids")) {
                return;
            }
            int type = map.getInteger("type");
            JSONArray jsonArray = map.getJSONArray("ids");
            String[] ids = null;
            if (jsonArray != null) {
                Object[] objectArray = jsonArray.toArray();
                ids = new String[objectArray.length];
                for (int index = 0;index < objectArray.length;index ++) {
                    ids[index] = objectArray[index] == null ? "" : objectArray[index].toString(); //不加非空判断，obj.toString()可能闪退
                }
            }
            if (ids == null || ids.length == 0) {
                return;
            }
            SubscribeManager sm = SubscribeManager.getInstance(AppInfoProviderProxy.getAppContext());
            sm.doRelationDelete(UserInfo.getInstance().getUserId(), ids[0], type, new SubscribeManager.Callback() {
            });
        } catch (Exception e) {
            Log.d("followError", e.getMessage());
            replyError(result, "001", "参数错误");
        }
    }
}
