/*
 * Entry point for third-party push payloads. dispatchPushData reports an analytics event, parses
 * the JSON and sends it by explicit broadcast to AccsDataInnerReceiver, which stores the converted
 * map in thirdPushParams. The two static maps hold push data until NotificationNavChannel reads
 * and clears them after Flutter reports it is ready.
 */
package com.melvaro.android.flutter.biz.nav;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MioNav {


    /**
     * 第三方推送数据，等待Flutter初始化完成后处理
     */
    public static Map<String, Object> thirdPushParams;

    /**
     * Accs push map cached by AccsDataInnerReceiver while the navigation channel is not
     * registered; cleared by NotificationNavChannel when Flutter replies.
     */
    public static Map<String, Object> accsParams;

    public static void dispatchPushData(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Always reported as a non-accs push, so the event goes under the native push page name,
        // and it is reported before the payload is parsed.
        reportPushEvent(false, data);
        JSONObject jsonObject = JSON.parseObject(data);
        jsonToMap(jsonObject);

        //通知AccsDataInnerReceiver处理推送数据
        try {
            // setClassName makes the broadcast explicit, so only AccsDataInnerReceiver handles it,
            // in its THIRD_PUSH_RECEIVER branch; failures while sending are printed and ignored.
            Intent broadcastIntent = new Intent("intent.melvaro.action.THIRD_PUSH_RECEIVER");
            broadcastIntent.setClassName("com.eldedex.android", "com.melvaro.android.flutter.biz.nav.utils.AccsDataInnerReceiver");
            broadcastIntent.putExtra("accsData", data);
            AppInfoProviderProxy.getAppContext().sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject转Map，嵌套的JSONObject递归转换
     */
    public static Map<String, Object> jsonToMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, Object> resultMap = new HashMap<>();
        // Example: {"a":{"b":1},"c":[1,2]} gives a=Map{b=1} through recursion and c=List[1,2];
        // arrays go through toJavaList, not through this method.
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();

            if (val instanceof JSONArray) {

                JSONArray array = (JSONArray) val;
                List<Object> list = array.toJavaList(Object.class);
                resultMap.put(key, list);

            } else if (val instanceof JSONObject) {

                JSONObject json = (JSONObject) val;
                Map<String, Object> map = jsonToMap(json);
                resultMap.put(key, map);
            } else {
                resultMap.put(key, val);
            }
        }
        return resultMap;
    }


    public static void reportPushEvent(boolean accs, String content) {
        Map<String, String> args = new HashMap<>();
        args.put("content", content);
        args.put("isAccs", String.valueOf(accs));
        String pageName = accs ? "page_tx_app_flutter_push" : "page_tx_app_native_push";
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, "", "", "", args);
    }
}
