/*
 * Abstract base for activities that gives each page its own event bus, a main-thread handler and a
 * started worker thread, all built in the constructor. Each lifecycle override runs the framework
 * method first and then forwards the same call to the event poster, which publishes it on the bus
 * for delegates registered through registerDelegate. onCreate sets the subclass layout and
 * captures the window content view as rootView, which showBuglet later uses to attach a message
 * view. onResume reports a page view from the page-name, spm and args getters unless
 * pvStaticsEnabled is off. onDestroy clears both handlers and quits the worker thread.
 */
package com.eldedex.tcbasecommon.general;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.eldedex.tcbasecommon.analytic.IPageUt;
import com.eldedex.tcbasecommon.analytic.UTUtils;
import com.eldedex.tcbasecommon.event.ActivityEventPoster;
import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.eldedex.tcbasecommon.views.AbsBugletView;
import com.eldedex.tcbasecommon.views.BugletView;
import com.eldedex.tcbasecommon.views.BugletWithBtnView;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.middlewareservice.provider.youku.analytics.YoukuAnalyticsProviderProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity base class.
 *
 * a basic page
 */
public abstract class BaseActivity extends AppCompatActivity implements IPageUt, ITaskSchedule {

    /**
     * Class name of current activity.
     */
    public String TAG = "";

    /**
     * root view of this activity.
     *
     * when display a buglet,we will add the buglet to this view. this view is the content view of the window.
     */
    public ViewGroup rootView;

    /**
     * whether pv statics are updated on resume.
     */
    public boolean pvStaticsEnabled = true;

    /**
     * buglet view shown on top of the root view.
     */
    public AbsBugletView bugletView;


    /**
     * public asynchronous events.
     */
    public EventBus eventBus;

    /**
     * Turns lifecycle callbacks into bus events; it wraps the same eventBus that registerDelegate
     * subscribes delegates on, so delegates receive what it posts.
     */
    public final ActivityEventPoster eventPoster;
    /**
     * worker thread for sub-tasks.
     */
    @NonNull
    public final HandlerThread workerThread;
    /**
     * main thread handler.
     */
    @NonNull
    public final Handler mainHandler;
    /**
     * worker thread handler.
     */
    @NonNull
    public final Handler workerHandler;

    /**
     * class initialization.
     */
    public BaseActivity() {
        // The bus is set to neither log nor emit a fallback event when an event has no subscriber,
        // so lifecycle posts on a page without delegates stay silent.
        this.eventBus = new EventBusBuilder().
                logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .loggable(false)
                .name("activity")
                .build();

        eventPoster = new ActivityEventPoster(this.eventBus);
        workerThread = new HandlerThread(this.eventBus.getChannelId());
        // The thread must be started before getLooper is called below, because getLooper returns
        // null for an unstarted thread and otherwise waits until the looper exists.
        workerThread.start();
        // Bound to the main looper whatever thread constructs the activity, so postToMain always
        // runs work on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Layout passed to setContentView in onCreate; it becomes the child of android.R.id.content
     * that rootView points to.
     */
    public abstract int getLayoutResId();

    /**
     * @param classAsDelegate 注册当前对象到分发器
     */
    public void registerDelegate(Object classAsDelegate) {
        // Late registration from a finishing activity is ignored, and the isRegistered check makes
        // repeat calls with the same object harmless.
        if (isFinishing()) {
            return;
        }
        if (eventBus != null) {
            if (!eventBus.isRegistered(classAsDelegate)) {
                eventBus.register(classAsDelegate);
            }
        }
    }

    /**
     * Shows text in a view laid over rootView, with time handed to setShowTime. All view work is
     * posted to the main thread, so any thread may call this; nothing appears if onCreate has not
     * captured rootView. The locals fix the request to a text-only view with no listener, empty
     * button labels and an empty report map.
     */
    public void showBuglet(final String text, final long time) {

        final boolean isTextOnly = true;
        final BugletWithBtnView.OnCallBackListener clickDelegate = null;
        final String ok = "";
        final String cancel = "";
        final HashMap<String, String> reportMap = new HashMap<>();
        if (!Check.isEmpty("")) {
            Check.isEmpty("");
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (rootView == null) {
                    return;
                }
                // The first call creates the view lazily and adds it full width with wrapped
                // height on top of the existing content.
                if (bugletView == null) {
                    if (isTextOnly) {
                        bugletView = new BugletView(BaseActivity.this);

                    } else {
                        bugletView = new BugletWithBtnView(BaseActivity.this);

                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootView.addView(bugletView, layoutParams);
                }

                // reuse the current view only when it is idle and of the requested kind
                if (!bugletView.isShowing()) {
                    // With isTextOnly true only the first half applies: an idle view that is not a
                    // BugletWithBtnView is reused in place.
                    if ((isTextOnly && !(bugletView instanceof BugletWithBtnView)) || (!isTextOnly && !(bugletView instanceof BugletView))) {
                        bugletView.setShowTime(time);
                        bugletView.setText(text);
                        bugletView.bindOnCallBackListener(clickDelegate);
                        bugletView.setConfirmAndCancelText(Check.emptyIfNull(ok), Check.emptyIfNull(cancel));
                        bugletView.setReportInfo(reportMap);
                        bugletView.show();
                        return;
                    }
                }

                // A view that is still showing, or of the other kind, is detached and a fresh one
                // is built in a task posted to rootView, so a newer message replaces one still on
                // screen instead of waiting for it.
                rootView.removeView(bugletView);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTextOnly) {
                            bugletView = new BugletView(BaseActivity.this);
                        } else {
                            bugletView = new BugletWithBtnView(BaseActivity.this);
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootView.addView(bugletView, layoutParams);
                        bugletView.setShowTime(time);
                        bugletView.setText(text);
                        bugletView.bindOnCallBackListener(clickDelegate);
                        bugletView.setConfirmAndCancelText(Check.emptyIfNull(ok), Check.emptyIfNull(cancel));
                        bugletView.setReportInfo(reportMap);
                        bugletView.show();
                    }
                });
            }
        });
    }

    /**
     * Default page identifiers reported by updatePvStatics on every resume; subclasses override
     * these and getPageName to report their own page.
     */
    @Override
    public String getSpmAB() {
        return  "youtalk.default";
    }


    @Override
    public String getPageName() {
        return  "page_youtalkdefault";
    }

    @Override
    public Map<String, String> getArgs() {
        // Default args are null; updatePvStatics hands this value to UTUtils.addCommonArgs
        // unchanged.
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventPoster.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        eventPoster.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        eventPoster.onConfigurationChanged(newConfig);
        if (true) {
            //限制最大字体放大倍数
            Resources resources = super.getResources();
            // Example: a font scale of 1.3 becomes 1.0 on a 320 dpi (xhdpi) screen and 1.2 on a
            // 480 dpi screen, while 1.1 on 480 dpi is left alone. The cap is written into the
            // Configuration held by resources, then updateConfiguration is called.
            boolean isXhdpi = resources.getConfiguration().densityDpi == DisplayMetrics.DENSITY_XHIGH;
            float maxFontScale = isXhdpi ? 1F : 1.2F;
            if (resources.getConfiguration().fontScale > maxFontScale) {
                resources.getConfiguration().fontScale = maxFontScale;
                resources.updateConfiguration(null, null);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarColor(this.getWindow(), Color.TRANSPARENT, 0);
        // The status bar is set before the layout, and the layout before rootView is looked up, so
        // android.R.id.content already holds the inflated layout.
        setContentView(getLayoutResId());
        //add ykgodview tracker
        YKTrackerManager.getInstance().addToTrack(this);
        try {
            // TAG stays empty until here, so log calls made before onCreate use an empty tag.
            TAG = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure while finding the content view is printed and swallowed, leaving rootView
        // null; showBuglet then quietly does nothing.
        SimpleCallbackNoParam initActionRef = new SimpleCallbackNoParam() {
            @Override
            public void call() {
                rootView = (ViewGroup) findViewById(android.R.id.content);
            }
        };
        try {
            initActionRef.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The poster is told last, so delegates reacting to creation already see the layout, TAG
        // and rootView.
        eventPoster.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroy event goes out before queued work is discarded, which gives delegates the
        // chance to unregister from the bus.
        eventPoster.onDestroy();
        // removeCallbacksAndMessages(null) drops every task posted through this handler, including
        // pending showBuglet work and delayed stats tasks that fragments post through
        // getUIHandler.
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);

        // quitSafely stops the worker looper once messages already due are handled; as
        // workerHandler was just cleared, nothing queued survives.
        workerThread.quitSafely();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventPoster.onDetachedFromWindow();
    }

    @Override
    public void onMultiWindowModeChanged(final boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        eventPoster.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        eventPoster.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventPoster.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        eventPoster.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        eventPoster.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventPoster.onResume();
        if (pvStaticsEnabled) {
            // Runs on every resume, including a return from another activity, so each return
            // reports a fresh page view.
            updatePvStatics(this);
        } else {
            LogUtil.debug(TAG, "updatePvStatics : disabled");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventPoster.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventPoster.onStop();
    }
    /**
     * update activity's page statics.
     *
     * @param pageUt page whose statics are reported.
     */
    public void updatePvStatics(@Nullable IPageUt pageUt) {
        if (pageUt == null) {
            LogUtil.error(TAG, "updatePvStatics end: invalid param");
            return;
        }

        // A null page name or spm is sent as an empty string; onResume passes this activity, so
        // overriding getPageName, getSpmAB and getArgs changes what is reported.
        YoukuAnalyticsProviderProxy.startUtSession(this, Check.emptyIfNull(pageUt.getPageName()), Check.emptyIfNull(pageUt.getSpmAB()), UTUtils.addCommonArgs(pageUt.getArgs()));
    }

    @Override
    public void postToMain(final Runnable task) {
        // Queues the task even when already on the main thread, so it runs after the current
        // callback returns; onDestroy discards tasks not yet run.
        mainHandler.post(task);
    }

    @Override
    public void postToWorker(final Runnable task) {
        // Once onDestroy has quit the worker thread and it has ended, tasks are logged and dropped
        // instead of posted.
        if (!workerThread.isAlive()) {
            LogUtil.error(TAG, "worker thread not alive, task dropped");
            return;
        }

        workerHandler.post(task);
    }

}
