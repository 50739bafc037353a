package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;

import com.eldedex.tcbasecommon.utils.UIUtils;

/**
 * Ends a dismissal: it detaches the root, then posts the given action and the provider's exit
 * action to main, in that order.
 */
class HalfScreenAlertProvider$3 implements Runnable {
    public final HalfScreenAlertProvider this$0;
    public final View val$root;
    public final Runnable val$action;

    public HalfScreenAlertProvider$3(HalfScreenAlertProvider provider, View root, Runnable action) {
        this.this$0 = provider;
        this.val$root = root;
        this.val$action = action;
    }

    @Override
    public void run() {
        UIUtils.removeFromParent(this.val$root);
        this.this$0.postToMain(this.val$action);
        this.this$0.postToMain(this.this$0.getExitAction());
    }
}
