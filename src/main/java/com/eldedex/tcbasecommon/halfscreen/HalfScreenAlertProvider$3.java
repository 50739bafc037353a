/*
 * Final step of an animated dismissal: it removes the root view from its parent, then posts the
 * given action and after it the provider's exit action to the main thread, in that order.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;

import com.eldedex.tcbasecommon.utils.UIUtils;

class HalfScreenAlertProvider$3 implements Runnable {
    public final HalfScreenAlertProvider provider;
    public final View root;
    public final Runnable action;

    public HalfScreenAlertProvider$3(HalfScreenAlertProvider provider, View root, Runnable action) {
        this.provider = provider;
        this.root = root;
        this.action = action;
    }

    @Override
    public void run() {
        UIUtils.removeFromParent(this.root);
        this.provider.postToMain(this.action);
        this.provider.postToMain(this.provider.getExitAction());
    }
}
