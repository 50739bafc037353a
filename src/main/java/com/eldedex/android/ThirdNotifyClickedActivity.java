/*
 * Handles a notification click by logging the push id, body and source, passing a non-null body to
 * MioNav.dispatchPushData, and then finishing. An Exception from dispatch is logged, so finish is
 * still reached.
 */
package com.eldedex.android;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.a_2;

import com.melvaro.android.flutter.biz.nav.MioNav;
import com.taobao.agoo.BaseNotifyClickActivity;

public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        String pushId = intent.getStringExtra("id");
        String body = intent.getStringExtra("body");
        String from = intent.getStringExtra("message_source");
        a_2.appendAndLogDebug(a_2.concatToBuilder("Id:", pushId, " Body:", body, " Source:"), from, "MYPush");
        if (body != null) {
            try {
                MioNav.dispatchPushData(this, body);
            } catch (Exception e) {
                Log.e("StartActivityService", "onHandleIntent: ", e);
            }
        }
        finish();
    }

}
