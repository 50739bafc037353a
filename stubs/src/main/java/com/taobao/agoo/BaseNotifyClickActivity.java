// Stand-in for the Agoo push SDK (not served): activity opened from a vendor notification click; hands the
// launching Intent (message extras "id", "body", "message_source") to onMessage.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseNotifyClickActivity extends Activity {

    public abstract void onMessage(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent != null) {
            TaobaoRegister.record("notifyClick:" + intent.getStringExtra("id"));
            onMessage(intent);
        }
    }
}
