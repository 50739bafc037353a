/*
 * Runnable that builds a BugletView for the activity held by wrapper, stores it in that activity's
 * bugletView field, and adds it as a full-width, wrap-content-height content view. Because it
 * creates views, it must run on the UI thread.
 */
package com.eldedex.android.flutter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldedex.tcbasecommon.views.BugletView;

class EldeDexFlutterActivity$1$1 implements Runnable {

    public final EldeDexFlutterActivity$1 wrapper;

    public EldeDexFlutterActivity$1$1(EldeDexFlutterActivity$1 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.activity.bugletView = new BugletView(wrapper.activity);
        FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.activity.addContentView(wrapper.activity.bugletView, alp);
    }
}
