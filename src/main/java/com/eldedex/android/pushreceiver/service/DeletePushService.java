/*
 * Handles the dismissal of a push notification. It reads the PushMsg extra, and when the message
 * has a mid it sends a pushbox_cancel custom event on page_dl_push, then passes the message's
 * agooID to TaobaoRegister.dismissMessage. The event map carries mid, a token made of the utdid
 * plus "1", and, when mid has at least two characters, those first two as pushType.
 */
package com.eldedex.android.pushreceiver.service;

import helper.StringUtils2;

import android.app.IntentService;
import android.content.Intent;

import com.eldedex.android.pushreceiver.model.PushMsg;
import com.eldedex.android.pushreceiver.utils.UTUtil;
import com.taobao.agoo.TaobaoRegister;
import com.youku.analytics.AnalyticsAgent;
import com.youku.common.util.LogUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;

/**
 * 删除推送消息的IntentService
 */
public class DeletePushService extends IntentService {


    public DeletePushService() {
        super("YKPush.DeletePushService");
    }


    @Override
    public void onHandleIntent(Intent intent) {

        PushMsg pushMsg = null;
        try {
            // Catching Throwable also covers a null intent: its NullPointerException is logged,
            // pushMsg stays null and the method returns.
            pushMsg = (PushMsg) intent.getSerializableExtra("PushMsg");
        } catch (Throwable e) {
            LogUtil.debug("YKPush.DeletePushService", e.toString());
        }

        if (pushMsg == null) {
            return;
        }

        String mid = pushMsg.mid;
            /*
             * 推送消息的删除埋点
             */
        if (mid != null) {
            HashMap map = StringUtils2.newHashMap("eventType", "push", "actionType", "pushcancel");
            map.put("mid", mid);
            map.put("token", UTUtil.getUtdid(AppInfoProviderProxy.getAppContext()) + "1");

            if (mid != null && mid.length() > 1) {
                map.put("pushType", mid.substring(0, 2));
            }
            AnalyticsAgent.g("page_dl_push", AnalyticsAgent.EVENT_CUSTOM, "pushbox_cancel", "", "", map);
            TaobaoRegister.dismissMessage(getApplicationContext(),pushMsg.agooID,null);

        }
    }
}
