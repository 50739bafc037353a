/*
 * Filters activity-create and new-intent events down to intents whose data string starts with the
 * subclass's prefix, and passes those to onRoutedIntent. On create, the activity's own intent is
 * used; on a new intent, it is read from the event's data map under the key "intent".
 */
package com.eldedex.tcbasecommon.general;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eldedex.tcbasecommon.utils.UIUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;

import java.util.Map;

public abstract class BaseRoutedDelegate extends BaseDelegate {

    public abstract String getUriPrefix() ;

    public abstract void onRoutedIntent(@NonNull Intent intent, @NonNull Uri uri);

    /**
     * Both event types need a Map in event.data and an activity that is not destroyed; any other
     * case ends with a null intent and returns.
     */
    @Subscribe(eventType = {"kubus://activity/notification/on_activity_new_intent", "kubus://activity/notification/on_activity_create"})
    public void onNewIntent(Event event) {

        Activity activity = this.activity;
        Intent intent = null;
        if (event != null && event.data instanceof Map) {
            //保证在合法的状态
            if (!UIUtils.isActivityDestroyed(activity)) {
                Map intentMap;
                try {
                    intentMap = (Map)event.data;
                } catch (Exception e) {
                    intentMap = null;
                }

                if ("kubus://activity/notification/on_activity_create".equals(event.type)) {
                    intent = activity.getIntent();
                } else if (intentMap != null && intentMap.get("intent") instanceof Intent) {
                    intent = (Intent) intentMap.get("intent");
                }
            }
        }

        //没有intent 直接返回
        if (intent == null) {
            return;
        }

        // With a prefix of "ab", a data string "abc" is routed but "xab" is not; an intent without
        // a data Uri or data string is never routed.
        Uri uri = intent.getData();
        String uriString = intent.getDataString();
        //intent没有传递参数 直接返回
        if (uri == null || TextUtils.isEmpty(uriString)) {
            return;
        }

        //匹配失败 直接返回
        if (!uriString.startsWith(this.getUriPrefix())) {
            return;
        }

        //具体处理的地方
        onRoutedIntent(intent, uri);
    }
}
