/*
 * Shows a layout as a half-screen sheet inside an activity's content view and removes it again,
 * with enter and exit animations. The activity is held weakly, and the provider registers with it
 * as a delegate; dispose later unregisters it from the activity's event bus. bringInHalfScreen
 * inflates the subclass layout, hands it to coreProcess, then attaches back-key, outside-tap and
 * pull-down exits, which reach exitWithAnimation directly or through exit. isShown guards against
 * showing or exiting twice, and isDisposed makes dispose, run on activity destroy, a one-time
 * teardown.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.general.IDisposable;
import com.eldedex.tcbasecommon.general.ITaskSchedule;
import com.eldedex.tcbasecommon.halfscreen.pulldown.IPullDown;
import com.eldedex.tcbasecommon.halfscreen.pulldown.PullDownDetectorForGeneralView;
import com.eldedex.tcbasecommon.utils.AnimUtil;
import com.eldedex.tcbasecommon.utils.CleanUtil;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.ut.mini.exposure.TrackerFrameLayout;
import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.Subscribe;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHalfScreenProvider implements IHalfScreenContract.Provider, IDisposable, ITaskSchedule, IPullDown {

    /**
     * Replaced in the constructor by the concrete subclass's simple name.
     */
    public String logTag = BaseHalfScreenProvider.class.getSimpleName();

    /**
     * Weak, so the provider does not keep the activity alive; cleared by dispose, after which
     * getActivity returns null.
     */
    public WeakReference<BaseActivity> activityRef;

    /**
     * Inflated sheet root; set by bringInHalfScreen and removed from its parent at the end of the
     * exit animation.
     */
    public View rootView;
    /**
     * Set only when the sheet is added under a TrackerFrameLayout child of the content view;
     * otherwise it stays null.
     */
    public TrackerFrameLayout trackerLayout;
    /**
     * The activity's android.R.id.content group, even when the sheet itself is attached under its
     * tracker child.
     */
    public ViewGroup parentGroup;

    /**
     * Null when the layout lacks the content id; the enter and exit animations skip it then.
     */
    @Nullable public View contentGroup;
    public View toAnimShaderView;
    public Context appContext;

    public PullDownDetectorForGeneralView pullDownDetector;

    /**
     * Main-looper handler used by postToMain when the activity is not alive; it is not created if
     * the constructor gets a null activity.
     */
    public Handler mainHandler;

    /**
     * isShown is true from the pageOpen event until exitHalfScreen; isDisposed flips once, in
     * dispose.
     */
    public AtomicBoolean isShown = new AtomicBoolean(false);
    public AtomicBoolean isDisposed = new AtomicBoolean(false);

    /**
     * With a null activity it only logs and returns, leaving activityRef, appContext and
     * mainHandler null.
     */
    public BaseHalfScreenProvider(BaseActivity baseActivity) {
        if (baseActivity == null) {
            LogUtil.debugPrintObject("invalid param: baseActivity is null");
            return;
        }

        this.logTag = getClass().getSimpleName();
        this.activityRef = new WeakReference<>(baseActivity);
        this.appContext = baseActivity.getApplicationContext();

        baseActivity.registerDelegate(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    public BaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Defaults: back press closes the sheet, content animations run and outside taps close it;
     * subclasses override these to opt out.
     */
    @Override
    public boolean isCancelOnBackPress() {
        return true;
    }

    @Override
    public boolean isDisableContentSceneAnimation() {
        return false;
    }

    @Override
    public boolean isDisableCancelOnOutSide() {
        return false;
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause")
    public void onActivityPaused(Event event) {
    }

    public void onHalfScreenResume() {
    }

    /**
     * True once the activity is destroyed or while the sheet is not shown.
     */
    @Override
    public boolean isLifeCycleNotAlive() {
        return UIUtils.isActivityDestroyed(getActivity()) || !isShown.get();
    }

    /**
     * The three action hooks return null by default, which postToMain ignores; a subclass returns
     * a Runnable to run after back press, exit or an outside tap.
     */
    @Override
    public Runnable getBackPressAction() {
        return null;
    }

    @Override
    public Runnable getExitAction() {
        return null;
    }

    @Override
    public Runnable getOutsideClickAction() {
        return null;
    }

    @Override
    public void parseIntent(Intent intent, Uri uri) {
    }

    /**
     * Needs the sheet not yet shown and a live activity; a second call only logs.
     */
    @Override
    public void bringInHalfScreen() {
        if (isShown.get()) {
            //presented already
            LogUtil.error(logTag, "bringInHalfScreen end: already invoked!");
            return;
        }




        final AppCompatActivity activity = getActivity();
        if (UIUtils.isActivityDestroyed(activity)) {
            return;
        }

        View view = activity.findViewById(android.R.id.content);
        ViewGroup contentView = view instanceof ViewGroup? (ViewGroup)view:null;

        // Looks for the first TrackerFrameLayout directly under the content view; the sheet goes
        // there if one is found, else into the content view itself.
        TrackerFrameLayout trackerChild = null;
        if (contentView != null && contentView.getChildCount() > 0) {
            for (int i = 0; i < contentView.getChildCount(); i++) {
                View child = contentView.getChildAt(i);
                if (child instanceof TrackerFrameLayout) {
                    trackerChild = (TrackerFrameLayout) child;
                    break;
                }
            }
        }

        // Index 0 is always the content view and index 1 the host; hostGroup is null only when the
        // content view is not a ViewGroup.
        ViewGroup[] members = new ViewGroup[] {contentView, trackerChild == null? contentView:trackerChild};

        final ViewGroup hostGroup = members[1];
        if (hostGroup == null) {
            return;
        }
        if (hostGroup instanceof TrackerFrameLayout) {
            trackerLayout = (TrackerFrameLayout) hostGroup;
        }
        parentGroup = members[0];

        // From here on isShown is true, so a later bringInHalfScreen returns early and
        // isLifeCycleNotAlive reports false while the activity lives.
        postKubusEvent("kubus://halfscreen/status/pageOpen");
        isShown.set(true);


        rootView = LayoutInflater.from(activity).inflate(getLayoutResourceId(), null, false);
        this.contentGroup = rootView.findViewById(getContentGroupId());
        this.toAnimShaderView = rootView.findViewById(getToAnimShaderId());
        View container = rootView.findViewById(getContainerId());


        // The subclass hook runs on the detached tree, before the click, key and pull-down
        // handling is attached and before the view joins the hierarchy.
        coreProcess(rootView, container);


        // The detector gets this provider as its IPullDown; onPullDown closes the sheet through
        // exit(null).
        this.pullDownDetector = new PullDownDetectorForGeneralView(this, appContext);
        pullDownDetector.attachPullDownListener(this.contentGroup);

        // Taps on the container and on the shader view are both treated as outside taps.
        ViewUtil.setClickAction(container, new ContainerClickAction(this, rootView));
        ViewUtil.setClickAction(toAnimShaderView, new ShaderClickAction(this, rootView));
        final BackPressAction backPressAction = new BackPressAction(this);
        // Focus in touch mode lets rootView receive key events, so the back key reaches the
        // listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // the back key is handled by the half screen itself
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both ACTION_DOWN and ACTION_UP of back are consumed, but BackPressAction runs
                // only on UP, so one press closes the sheet once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backPressAction.run();
                    }
                    return true;
                }
                return false;
            }
        });
        // onHalfScreenResume runs when the root is attached, and again on each activity resume
        // event.
        ViewUtil.runOnAttach(rootView, new Runnable() {
            @Override
            public void run() {
                onHalfScreenResume();
            }
        });






        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hostGroup.addView(rootView, layoutParams);




        AnimUtil.animateIn(toAnimShaderView, new Runnable() {
            @Override
            public void run() {
                // no action after the shader is shown
            }
        });




        // Each non-null content view gets anim_half_comes_in and is made visible at once; its
        // animation listener is cleared.
        if (!this.isDisableContentSceneAnimation()) {
            View[] views = new View[] {this.contentGroup};
            Context context = AppInfoProviderProxy.getAppContext();
            int viewLength = views.length;
            for (int i = 0; i < viewLength; i++) {
                View animatedView = views[i];
                if (animatedView != null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_half_comes_in);
                    animatedView.startAnimation(animation);
                    animation.setAnimationListener(null);
                    UIUtils.setVisibilityAll(View.VISIBLE, animatedView);
                }

            }
        }


    }

    /**
     * Overrides must call super, so the animated exit and its cleanup still run.
     */
    @Override
    @CallSuper
    public void exit(Runnable action) {
        exitWithAnimation(rootView, contentGroup, action);
    }


    /**
     * Content views animate out and turn GONE at once; everything else waits for the shader's
     * animateOut callback.
     */
    public void exitWithAnimation(final View root, final View contentGroup, final Runnable extraAction) {

        if (!this.isDisableContentSceneAnimation()) {
            View[] views = new View[]{contentGroup};
            int viewLength = views.length;
            for (int i = 0; i < viewLength; i++) {
                View animatedView = views[i];
                if (animatedView != null) {
                    Animation animation = AnimationUtils.loadAnimation(AppInfoProviderProxy.getAppContext(), R.anim.anim_half_comes_out);
                    animatedView.startAnimation(animation);
                    animation.setAnimationListener(null);
                    UIUtils.setVisibilityAll(View.GONE, animatedView);
                }
            }
        }

        // In the callback, the caller's action and getExitAction go to postToMain, where nulls are
        // skipped; root is removed, isShown is cleared, and pageClose is posted if the activity is
        // still alive.
        AnimUtil.animateOut(toAnimShaderView, new Runnable() {
            @Override
            public void run() {
                postToMain(extraAction);
                postToMain(getExitAction());
                UIUtils.removeFromParent(root);
                exitHalfScreen();
                postKubusEvent("kubus://halfscreen/status/pageClose");
            }
        });
    }


    @Override
    @CallSuper
    public void exitHalfScreen() {
        // Only clears isShown and touches no views; a second call only logs.
        if (!isShown.get()) {
            LogUtil.verbose(logTag, "exitHalfScreen end: already invoked");
            return;
        }
        isShown.set(false);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume")
    public void onActivityResume(Event event) {
        onHalfScreenResume();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy")
    @CallSuper
    public void onActivityDestroy(Event event) {
        dispose();
    }

    /**
     * The event is dropped when the activity is not alive or has no event bus; after dispose
     * getActivity is null, so nothing is posted.
     */
    public void postKubusEvent(String eventType) {
        Event event = new Event(eventType);
        BaseActivity activity = getActivity();
        if (UIUtils.isActivityAlive(activity)) {
            EventBus eventBus = activity.eventBus;
            if (eventBus != null) {
                eventBus.post(event);
            }
        }
    }

    /**
     * Runs once: clears isShown, unregisters from the activity's event bus, clears the activity
     * reference, drops pending handler callbacks and disposes the pull-down detector; later calls
     * only log.
     */
    @Override
    @CallSuper
    public void dispose() {
        if (isDisposed.get()) {
            LogUtil.error(logTag, "dispose end: already invoked!");
            return;
        }
        isDisposed.set(true);
        exitHalfScreen();

        BaseActivity activity = getActivity();
        if (activity != null) {
            EventBus eventBus = activity.eventBus;
            if (eventBus != null) {
                if (eventBus.isRegistered(this)) {
                    eventBus.unregister(this);
                }
            }
        }


        // After this, getActivity returns null, so postToMain falls back to mainHandler and
        // postToWorker drops tasks.
        WeakReference[] refs = new WeakReference[] {activityRef, null};
        for (WeakReference reference : refs) {
            if (reference != null) {
                reference.clear();
            }
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        CleanUtil.disposeAll(pullDownDetector);
    }


    @Override
    public void onPullDown(){
        this.exit(null);
    }

    /**
     * Null runnables are ignored; while the activity is alive, work goes through the activity's
     * postToMain, otherwise straight to the main-looper handler.
     */
    @Override
    public void postToMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        BaseActivity activity = getActivity();
        if (UIUtils.isActivityAlive(activity)) {
            activity.postToMain(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void postToWorker(Runnable task) {
        if (task == null) {
            return;
        }
        BaseActivity activity = getActivity();
        if (UIUtils.isActivityAlive(activity)) {
            activity.postToWorker(task);
        } else {
            LogUtil.error(logTag, "activity not alive, task dropped");
        }
    }

    @Override
    public boolean isPullDownDetectDisabled() {
        return false;
    }

}
