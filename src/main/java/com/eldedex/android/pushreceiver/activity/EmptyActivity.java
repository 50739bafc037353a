/*
 * Handles a tapped push. It reads the PushMsg extra; for a "DOWNLOAD" action it clears the
 * "pushid" tracker property, cancels the notification and reports the click to Agoo. Any other
 * action is passed with the message, action and owner to StartActivityService. In both cases the
 * click is then tracked, and the activity finishes itself 500 ms later.
 */
package com.eldedex.android.pushreceiver.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.eldedex.android.pushreceiver.model.PushMsg;
import com.eldedex.android.pushreceiver.service.StartActivityService;
import com.eldedex.android.pushreceiver.utils.PushUtils;
import com.taobao.agoo.TaobaoRegister;
import com.ut.mini.UTAnalytics;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class EmptyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // With no intent, or with no PushMsg below, the activity closes at once, starting no
        // service and tracking no click.
        if (intent == null) {
            finish();
            return;
        }

        PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("PushMsg");

        if (pushMsg == null) {
            finish();
            return;
        }

        String action = intent.getStringExtra("action");
        String owner = intent.getStringExtra("owner");

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("PushMsg", pushMsg);
        serviceIntent.putExtra("from", "push");
        serviceIntent.putExtra("action", action);
        serviceIntent.putExtra("owner", owner);

        if ("DOWNLOAD".equals(action)) {
            UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty("pushid");
            String mid = pushMsg.mid;
            NotificationManager manager = (NotificationManager) AppInfoProviderProxy.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is mid's hashCode, so only a notification posted under that same
            // id is cancelled.
            manager.cancel(mid.hashCode());
            TaobaoRegister.clickMessage(getApplicationContext(), pushMsg.agooID, null);
        } else {
            // Non-DOWNLOAD actions hand the message to StartActivityService, with "from" set to
            // "push".
            serviceIntent.setClass(this, StartActivityService.class);
            startService(serviceIntent);
        }

        PushUtils.trackPushClick(pushMsg, owner, pushMsg.type, null, pushMsg.pushId);

        // The Handler is created in onCreate, so it posts to the main looper. finish runs after
        // 500 ms, and any exception it throws is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finish();
                } catch (Exception e) {
                }
            }
        }, 500);

    }
}
