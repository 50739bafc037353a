/*
 * Handles a tap on a push notification. It reads the PushMsg extra and sets a non-empty pushId as
 * the pushid global property on the default UT tracker. When mid is set, it reads the action
 * extra, cancels the notification whose id is mid's hash, sends the pushbox_click event and
 * reports the click for agooID. For custom, new-video and live messages it stores the URL-encoded
 * raw JSON through PushReaderSqlManager. Finally it either cancels the notification again for a
 * DELETE action or hands the raw JSON to MioNav.dispatchPushData for navigation.
 */
package com.eldedex.android.pushreceiver.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melvaro.android.flutter.biz.nav.MioNav;
import com.eldedex.android.pushreceiver.controllor.PushReaderSqlManager;
import com.eldedex.android.pushreceiver.model.PushMsg;
import com.eldedex.android.pushreceiver.utils.PushUtils;
import com.taobao.agoo.TaobaoRegister;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsAgent;
import com.youku.common.util.LogUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.common.SystemInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class StartActivityService extends IntentService {

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public StartActivityService(String name) {
        super(name);
    }

    /**
     * No-argument constructor used when the service is started by its own class name.
     */
    public StartActivityService() {
        super("YKShortVideoPush.StartActivityService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        //容错,判空
        if (intent == null) { return; }

        PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("PushMsg");

        if (pushMsg == null) {
            return;
        }


        String pushID = pushMsg.pushId;
        if (!TextUtils.isEmpty(pushID)) {
            // 此处将pushID设置到utTracker中
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("pushid", pushID);
            LogUtil.debug("YKShortVideoPush.StartActivityService",
                      "pushID=" + pushID + ",ThreadId=" + Thread.currentThread().getId());
        } else {
            LogUtil.debug("YKShortVideoPush.StartActivityService", "no push id");
        }

        String action = null;
        String owner = intent.getStringExtra("owner");

        // action is read only inside this branch, so with a null mid it stays null and the tap
        // always navigates; it also means a DELETE action implies a non-null mid.
        if (pushMsg.mid != null) {
            action = intent.getStringExtra("action");

            String mid = pushMsg.mid;
            NotificationManager nm = (NotificationManager) AppInfoProviderProxy.getAppContext().getSystemService
                    (Context.NOTIFICATION_SERVICE);
            nm.cancel(mid.hashCode());

            /*
              推送点击
             */

            HashMap<String, String> utParamsMap = PushUtils.buildTrackParams(pushMsg, owner, "click");
            SystemInfo systemInfo = new SystemInfo();
            utParamsMap.put("pid", null);
            utParamsMap.put("guid", null);

            // The parameters come from buildTrackParams with "click", so spm_cnt ends in ".click"
            // and actionType is "pushclick".
            AnalyticsAgent.g("page_dl_push", AnalyticsAgent.EVENT_CLICK, "pushbox_click", "", "", utParamsMap);

            TaobaoRegister.clickMessage(getApplicationContext(), pushMsg.agooID,null);

        }
        //存储最新一条新作品/自制
        int type = pushMsg.type;
        if (type == PushMsg.TYPE_CUSTOM || type == PushMsg.TYPE_NEWVIDEO || type == PushMsg.TYPE_LIVE_TELECAST) {
            String content = pushMsg.jsonStr;
            // Each IntentService subclass has its own worker thread, so this service and
            // StartActivityPushService can run this block concurrently; locking the
            // PushReaderSqlManager class serialises their store access, and reset runs in finally
            // even when add throws.
            synchronized (PushReaderSqlManager.class) {
                if (!TextUtils.isEmpty(content)) {
                    // Single-argument encode uses the platform default charset; for example
                    // {"a":1} becomes %7B%22a%22%3A1%7D.
                    String encodeMsg = URLEncoder.encode(content);

                    synchronized (PushReaderSqlManager.class) {
                        try {
                            // The push store is not created (getInstance gives null), so this
                            // fails and is only logged; the tap still navigates below.
                            PushReaderSqlManager.getInstance(AppInfoProviderProxy.getAppContext())
                                    .add(encodeMsg, null, null, pushMsg.agooID, owner);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PushReaderSqlManager.reset();
                        }
                    }
                }
            }
        }
        // "DELETE".equals is null-safe, so a null action takes the navigation branch.
        if (action != null && "DELETE".equals(action)) {
            //我的消息 直接删除通知
            NotificationManager nm = (NotificationManager) AppInfoProviderProxy.getAppContext().getSystemService
                    (Context.NOTIFICATION_SERVICE);
            nm.cancel(pushMsg.mid.hashCode());

        } else {
            StringBuilder stringBuilder = new StringBuilder();

            LogUtil.debug("YKShortVideoPush.StartActivityService", stringBuilder.append("push jump ").append
                    (pushMsg.jsonStr).toString());
            try {
                // Navigation failures are only logged, so a bad payload never crashes the worker
                // thread.
                MioNav.dispatchPushData(this, pushMsg.jsonStr);

            } catch (Exception e) {
                Log.e("StartActivityService", "onHandleIntent: ", e);
            }
        }
    }
}
