/*
 * Runnable that shows a buglet dialog for a stored message and duration, but only while the app is
 * in the foreground. It asks AppInfoProviderProxy whether the app is in the background, takes the
 * current activity from the same proxy, and then builds a BugletManager$3 task with fixed cancel
 * and confirm labels. That task's call() runs right here in run(), on whatever thread runs this
 * Runnable.
 */
package com.eldedex.tcbasecommon.managers;

import util.StringUtils2;

import android.app.Activity;

import com.youku.middlewareservice.provider.info.AppInfoProvider;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import org.joor.Reflect;

final class BugletAnyThreadStrategy$1 implements Runnable {
    public final String info;
    public final int time;

    /**
     * duration is kept as time and later becomes the dialog's duration field through
     * BugletManager$3.
     */
    public BugletAnyThreadStrategy$1(String info, int duration) {
        this.info = info;
        this.time = duration;
    }

    @Override
    public void run() {
        BugletManager manager = BugletManager.INSTANCE;
        boolean appBackground;
        try {
            // the provider implementation is created by reflection on first use
            if (AppInfoProviderProxy.instance == null) {
                AppInfoProviderProxy.instance = (AppInfoProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.info.AppInfoProviderImpl")
                        .create().get();
            }
            appBackground = AppInfoProviderProxy.instance.isAppBackground();
        } catch (Throwable e) {
            com.alipay.camera.open.a_2.logException(e,
                    StringUtils2.builder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.info.AppInfoProviderImpl  Throwable: "),
                    "OneService");
            // If the provider cannot be created or queried, the app counts as foreground, so the
            // dialog is still attempted.
            appBackground = false;
        }
        if (!appBackground) {
            Activity activity = AppInfoProviderProxy.getCurrentActivity();
            // A null or finishing activity skips the dialog entirely, so no dialog is built for a
            // window that is going away.
            if (activity != null && !activity.isFinishing()) {
                // The countdown stays visible (false) and no callback listener is passed.
                BugletManager$3 showTask = new BugletManager$3(manager, activity, info, time, "\u53d6\u6d88", "\u786e\u8ba4", null, false);
                try {
                    showTask.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
