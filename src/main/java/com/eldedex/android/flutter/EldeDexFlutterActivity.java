package com.eldedex.android.flutter;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.eldedex.tcbasecommon.views.BugletView;

public class EldeDexFlutterActivity extends BoostFlutterActivity {

    /**
     * Null until the first showMessage call. After it is created and attached, later messages
     * reuse it.
     */
    public BugletView bugletView;

    /**
     * showTime is not read.
     */
    public void showMessage(final String msg, long showTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates the view first; the message is shown on a later call
                if (bugletView == null) {
                    runOnUiThread(new EldeDexFlutterActivity$1$1(this));
                    return;
                }
                bugletView.addMessage(msg);
            }
        });
    }
}
