// Stand-in for DiDi DoKit's float-page core (not served in the shrunk form the app calls): BaseFloatPage.
package com.didichuxing.doraemonkit.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A page shown in its own window: created by FloatPageManager, removed by finish(). */
public abstract class BaseFloatPage {
    private Context context;
    private FrameLayout rootView;
    private WindowManager.LayoutParams layoutParams;
    private PageIntent pageIntent;

    void performCreate(Context context, PageIntent intent) {
        this.context = context;
        this.pageIntent = intent;
        onCreate(context);
        rootView = new FrameLayout(context);
        View view = onCreateView(context, rootView);
        if (view != null) {
            rootView.addView(view);
        }
        onViewCreated(rootView);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onLayoutParamsCreated(layoutParams);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(rootView, layoutParams);
        onShow();
    }

    void performDestroy() {
        if (rootView != null && rootView.isAttachedToWindow()) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(rootView);
        }
        onDestroy();
    }

    public void onCreate(Context context) {
    }

    public abstract View onCreateView(Context context, ViewGroup parent);

    public void onViewCreated(View view) {
    }

    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
    }

    public void onShow() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onHomeKeyPress() {
    }

    public void onRecentAppKeyPress() {
    }

    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }

    public void finish() {
        FloatPageManager.c().e(this);
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public View getRootView() {
        return rootView;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** Runs the action on the page's view thread. */
    public boolean post(Runnable action) {
        return rootView != null && rootView.post(action);
    }

    public Bundle getBundle() {
        return pageIntent == null ? null : pageIntent.b;
    }

    public String getTag() {
        return pageIntent == null ? null : pageIntent.c;
    }
}
