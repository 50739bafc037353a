package com.eldedex.android.flutter;

/**
 * The Runnable showMessage posts to the UI thread. While the activity has no buglet view, it only
 * creates one (EldeDexFlutterActivity$1$1) and msg is not shown; otherwise it shows msg.
 */
class EldeDexFlutterActivity$1 implements Runnable {

    public final EldeDexFlutterActivity activity;
    public final String msg;

    public EldeDexFlutterActivity$1(EldeDexFlutterActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (activity.bugletView == null) {
            activity.runOnUiThread(new EldeDexFlutterActivity$1$1(this));
            return;
        }
        activity.bugletView.setText(msg);
        activity.bugletView.show();
    }
}
