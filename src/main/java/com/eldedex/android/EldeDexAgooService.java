/*
 * Receives Agoo push messages and routes each body by a foreground flag read from multi-process
 * shared preferences. In the foreground, the body is reported through MioNav and broadcast to one
 * explicit receiver with the body under "accsData". In the background, a body that does not parse
 * to an inner push is wrapped in a push-SDK style intent and given straight to
 * DataProcessingAsyncTask. The registration, unregistration and error callbacks are empty.
 */
package com.eldedex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvaro.android.flutter.biz.nav.MioNav;
import com.eldedex.android.pushreceiver.controllor.DataProcessingAsyncTask;
import com.eldedex.android.pushreceiver.model.PushMsg;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.eldedex.utils.SPUtils;

public class EldeDexAgooService extends TaobaoBaseIntentService {

    @Override
    public void onRegistered(Context context, String deviceToken) {

    }

    @Override
    public void onUnregistered(Context context, String deviceToken) {

    }

    @Override
    public void onError(Context context, String errorCode) {
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String pushId = intent.getStringExtra("id");
        String body = intent.getStringExtra("body");
        String from = intent.getStringExtra("message_source");
        // A null body stops handling on both paths.
        if (body == null) return;
        SharedPreferences sp = SPUtils.getMultiProcessPreferences();
        // The flag defaults to true when the preferences exist but lack the key, and to false when
        // getMultiProcessPreferences returns null, which sends the message down the background
        // path.
        boolean appIsForeground = false;
        if (sp != null) {
            appIsForeground = sp.getBoolean("melvaro_app_foreground_state", true);
        }
        if (appIsForeground) {
            // An empty body is dropped only here; on the background path an empty body still goes
            // on to be parsed.
            if (TextUtils.isEmpty(body)) return;
            MioNav.reportPushEvent(true, body);
            //然后发广播给FLUTTER， 让FLUTTER处理
            try {
                Intent dataInnerIntent = new Intent("intent.melvaro.action.ACCS_INNER_RECEIVER");
                // The explicit component limits delivery to that one receiver class in
                // com.eldedex.android.
                ComponentName accsDataInnerReceiver = new ComponentName("com.eldedex.android", "com.melvaro.android.flutter.biz.nav.utils.AccsDataInnerReceiver");
                dataInnerIntent.setComponent(accsDataInnerReceiver);
                dataInnerIntent.putExtra("accsData", body);
                AppInfoProviderProxy.getAppContext().sendBroadcast(dataInnerIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PushMsg pushMsg = PushMsg.parse(body);
            // Only a body that parses to TYPE_INNER_PUSH is dropped, and a body that fails to
            // parse (null pushMsg) is still forwarded.
            if (pushMsg != null && pushMsg.type == PushMsg.TYPE_INNER_PUSH) return;
            Intent thirdPushIntent = new Intent();
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent match components of packages that are
            // in the stopped state.
            thirdPushIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The body travels as bytes encoded with the platform default charset.
            thirdPushIntent.putExtra("push_msg_content", body.getBytes());
            thirdPushIntent.putExtra("push_agoo_id", pushId);
            thirdPushIntent.putExtra("push_msg_source", from);
            thirdPushIntent.putExtra("push_notification_type", "push_through");
            thirdPushIntent.setPackage(getPackageName());
            thirdPushIntent.setAction("com.youku.android.pushsdk.action.MESSAGE");
            DataProcessingAsyncTask.handlePushIntent(thirdPushIntent);
        }
    }
}
