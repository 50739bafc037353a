/*
 * Builds the analytics parameter map for push events and sends the click event. buildTrackParams
 * derives every key from the message, the owner and an action word. trackPushClick reuses it with
 * "click", adds the given pushid and pid and guid keys with null values, and sends pushbox_click
 * on page_dl_push.
 */
package com.eldedex.android.pushreceiver.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eldedex.android.pushreceiver.model.PushMsg;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.common.SystemInfo;

import java.util.HashMap;

public class PushUtils {

    @NonNull
    public static HashMap buildTrackParams(PushMsg pushMsg, String owner, String actionType) {
        HashMap<String, String> utParamsMap = new HashMap<>();
        String spmCnt = "a2h8f.push.pushbox." + actionType;
        utParamsMap.put("spm_cnt", spmCnt);
        utParamsMap.put("push_id", pushMsg.pushId);
        utParamsMap.put("push_title", pushMsg.content);     //新增push的标题内容埋点
        utParamsMap.put("push_describe", pushMsg.desc);     //新增push的描述内容埋点
        utParamsMap.put("push_pic", String.valueOf(!TextUtils.isEmpty(pushMsg.imageurl) ? 1 : 0));       //新增push的图片内容埋点
        utParamsMap.put("eventType", "push");
        utParamsMap.put("actionType", "push" + actionType);
        utParamsMap.put("utdid", UTUtil.getUtdid(AppInfoProviderProxy.getAppContext()));
        utParamsMap.put("mid", pushMsg.mid);
        //添加owner字段标识统计
        if (!TextUtils.isEmpty(owner)) {
            utParamsMap.put("unionname", owner);
        }
        utParamsMap.put("token", UTUtil.getUtdid(AppInfoProviderProxy.getAppContext()) + "1");
        if (pushMsg.mid != null && pushMsg.mid.length() > 1) {
            utParamsMap.put("pushType", pushMsg.mid.substring(0, 2));
        }
        return utParamsMap;
    }

    /**
     * pushid comes from the argument, separate from the push_id that buildTrackParams takes from
     * the message.
     */
    public static void trackPushClick(PushMsg pushMsg, String owner, int type, String action, String pushId) {
        HashMap<String, String> utParamsMap = buildTrackParams(pushMsg, owner, "click");
        utParamsMap.put("pushid", pushId);

        SystemInfo systemInfo = new SystemInfo();
        utParamsMap.put("pid", null);
        utParamsMap.put("guid", null);

        AnalyticsAgent.g("page_dl_push", AnalyticsAgent.EVENT_CLICK, "pushbox_click", "",
                "", utParamsMap);

    }

}
