/*
 * Base for the kit entries. onClick runs performAction at once in debuggable builds, or while
 * DoraemonKit.h is true; otherwise it starts a network probe and an allow-list check together.
 * Both checks get the same clickTask, and a counter reset on each click lets only the first
 * success run the action, always on the main thread.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.IKit;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class PermissionKit implements IKit {

    public Context context;
    public AtomicInteger clickCounter = new AtomicInteger(0);
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 内网检测与白名单校验都可能触发，计数器保证只执行一次
    public Runnable clickTask = new Runnable() {
        @Override
        public void run() {
            // For example, if both checks succeed, the first call gets 1 and runs the action, and
            // the second gets 2 and is ignored.
            if (clickCounter.incrementAndGet() == 1) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    performAction(context);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            performAction(context);
                        }
                    });
                }
            }
        }
    };

    public PermissionKit() {
    }

    @Override
    public void onClick(Context context) {
        this.context = context;
        // Utils.checkWhiteList sets DoraemonKit.h to true after a passing answer, so later clicks
        // skip both checks.
        if (AppInfoProviderProxy.isDebuggable() || DoraemonKit.h) {
            performAction(context);
        } else {
            // Reset before the checks start, so each new click can run the action again.
            clickCounter.set(0);
            new NetworkCheckTask(clickTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Utils.checkWhiteList(context, clickTask, true);
        }
    }

    public abstract void performAction(Context context);
}
