/*
 * Abstract base fragment that owns its own event bus and forwards nearly every lifecycle callback
 * to a FragmentEventPoster wrapped around that bus, so delegates subscribed on the bus follow the
 * fragment's lifecycle. Delegates from getDelegates are attached in onAttach. Visibility is
 * tracked on its own flag: setPageSelected and the resume and pause callbacks drive
 * setUserVisibleHint, which flips isFragmentVisible and calls onFragmentVisibleChange, and that
 * reports a page view. UI and worker handlers are borrowed from the host only when it is a
 * BaseActivity.
 */
package com.eldedex.tcbasecommon.general;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldedex.tcbasecommon.analytic.OneArchPageUtImpl;
import com.eldedex.tcbasecommon.analytic.PageUTInterface;
import com.eldedex.tcbasecommon.event.FragmentEventPoster;
import com.eldedex.tcbasecommon.event.FragmentInterceptor;
import com.eldedex.tcbasecommon.pagearch.delegate.IDelegate;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsAgent;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.List;
import java.util.Map;

/**
 * Fragment的基类，所有子类Fragment继承此基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Receives every forwarded callback; built in the constructor around eventBus, so it posts on
     * the same bus that delegates register on.
     */
    private final FragmentInterceptor mInterceptor;
    /**
     * Delegates attached by the latest onAttach; null when getDelegates gives null or an empty
     * list.
     */
    private List<IDelegate<BaseFragment>> mDelegateList;

    /**
     * View handed to onViewCreated; cleared in onDestroyView and onDestroy, so getRootView returns
     * null outside that span.
     */
    private View mRootView;
    private View mRealView;

    //用于统一管理hiddent事件，区分fragment显示和隐藏
    private boolean isFragmentVisible = false;
    /**
     * Last value given to setPageSelected; resume and pause use it to restore or drop visibility.
     */
    private boolean isSelected = false;

    public EventBus eventBus;

    /**
     * Application context fetched at construction, so it is usable before onAttach.
     */
    public Context appContext;

    public BaseFragment(){
        // Same bus settings as the activity bus, named "fragment"; events with no subscriber are
        // neither logged nor re-posted.
        eventBus = new EventBusBuilder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .loggable(false)
                .name("fragment")
                .build();
        mInterceptor = new FragmentEventPoster(eventBus);
        appContext = AppInfoProviderProxy.getAppContext();
    }

    public int getLayoutResId(){
        // onCreateView inflates this id, so subclasses that keep the default view creation must
        // return a real layout.
        return View.NO_ID;
    }

    public List<IDelegate<BaseFragment>>  getDelegates(){
        return null;
    }


    /**
     *  init event delegates. (inject event handler)
     */
    public List<IDelegate<BaseFragment>>  initDelegates(){
        List<IDelegate<BaseFragment>> ts = getDelegates();
        // An empty list is turned into null, so onAttach only loops over real content; e.g. a list
        // of size 0 yields null.
        if (ts == null || ts.size() <= 0) {
            return null;
        }
        return ts;
    }

    public void initPageLoader(){

    }

    public EventBus getEventBus(){
        return eventBus;
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Delegates are fetched again on each attach and null entries skipped. super.onAttach runs
        // first, so getActivity is already set when a BaseFragmentDelegate checks it, and each
        // delegate subscribes before the poster announces the attach.
        mDelegateList = initDelegates();
        if (null != mDelegateList) {
            for (IDelegate<BaseFragment> iDelegate : mDelegateList) {
                if (null == iDelegate) {
                    continue;
                }
                iDelegate.setDelegatedContainer(this);
            }
        }
        mInterceptor.onFragmentAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        mInterceptor.onAttachFragment(childFragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mInterceptor.onConfigurationChanged(newConfig);
    }


    public View onContentViewInflated(View root) {return root;}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page loader is set up before the poster reports creation, so creation listeners see
        // it in place.
        this.initPageLoader();
        mInterceptor.onFragmentCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        mInterceptor.onCreateAnimation(transit, enter, nextAnim);
        return animation;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
        // Animator creation is reported through the same interceptor method as animation creation,
        // with the same arguments; the framework's result is returned untouched.
        mInterceptor.onCreateAnimation(transit, enter, nextAnim);
        return animator;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; every root gets a white background, which
        // replaces any background set in the layout.
        View root = inflater.inflate(getLayoutResId(), container, false);
        mRealView=root;
        root.setBackground(new ColorDrawable(Color.WHITE));
        mInterceptor.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInterceptor.onFragmentDestroy();
        // Visibility is reset here and in onDestroyView, so a recreated view starts hidden and the
        // next setUserVisibleHint(true) counts as a change and reports a page view.
        isFragmentVisible = false;
        mRootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInterceptor.onDestroyView();
        isFragmentVisible = false;
        mRootView = null;
    }

    /**
     * Called only when isFragmentVisible actually changes; becoming visible reports a page view,
     * becoming hidden does nothing here.
     */
    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            updatePvStatics();
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        mInterceptor.onGetLayoutInflater(savedInstanceState);
        return inflater;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only forwarded; hiding through a fragment transaction leaves isFragmentVisible as it
        // was.
        mInterceptor.onHiddenChanged(hidden);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        mInterceptor.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mInterceptor.onLowMemory();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        mInterceptor.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: a selected, visible page sent to the background is marked hidden here, and on
        // return onResume marks it visible again, reporting another page view.
        if(isSelected && isFragmentVisible()){
            setUserVisibleHint(false);
        }
        mInterceptor.onFragmentPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        mInterceptor.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mInterceptor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isSelected && !isFragmentVisible()){
            setUserVisibleHint(true);
        }

        mInterceptor.onFragmentResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mInterceptor.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mInterceptor.onFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mInterceptor.onFragmentStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Stored before forwarding, so listeners of the view-created event can already reach it
        // through getRootView.
        mRootView = view;
        super.onViewCreated(view, savedInstanceState);
        mInterceptor.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mInterceptor.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        mInterceptor.setArguments(args);
    }

    /**
     * Returns the host's main handler, or null when there is no host, it is finishing, or it is
     * not a BaseActivity; callers must check for null.
     */
    public Handler getUIHandler() {
        Activity activity = this.getActivity();
        if (null == activity || activity.isFinishing()
                || !(activity instanceof BaseActivity)) {
            return null;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        return baseActivity.mainHandler;
    }

    /**
     * Same rules as getUIHandler, but hands out the host's worker handler, whose tasks the host
     * drops on destroy.
     */
    public Handler getWorkHandler() {
        Activity activity = this.getActivity();
        if (null == activity || activity.isFinishing()
                || !(activity instanceof BaseActivity)) {
            return null;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        return baseActivity.workerHandler;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public void setPageSelected(boolean isSelected) {
        // Selecting always pushes visibility to true; deselecting only records the flag, and
        // because onPause then skips it, the fragment stays marked visible until
        // setUserVisibleHint(false) is called.
        this.isSelected = isSelected;
        if(isSelected){
            this.setUserVisibleHint(true);
        }

        mInterceptor.onPageSelected(isSelected);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the fragment is added, a hint reaches only the framework and the interceptor; the
        // inequality check means true given twice reports one page view.
        if (isAdded() && isFragmentVisible != isVisibleToUser) {
            isFragmentVisible = isVisibleToUser;
            onFragmentVisibleChange(isVisibleToUser);
        }

        mInterceptor.setUserVisibleHint(isVisibleToUser);
    }

    public OneArchPageUtImpl getOneArchPageUtImpl(){
        // A new instance per call; the delayed stats task reads name, spm and args from it.
        return new OneArchPageUtImpl();
    }

    /**
     * update pvpage.
     */
    public void updatePvStatics() {
        // Only a visible fragment reports. If the activity already has page properties with an
        // "spm-cnt" key, pageDisappear runs first. After 50 ms on the host's main handler it calls
        // skipPageBackForever and restartPageSession for the activity, then reports name, spm and
        // args. With no BaseActivity host the handler is null and only the disappear step runs;
        // the delayed task is dropped if the host is destroyed first.
        if (isFragmentVisible()) {
            final FragmentActivity activity = getActivity();
            Map<String, String> props = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity);

            boolean needBackPage = (null == props || !props.containsKey("spm-cnt"));
            if (!needBackPage && isAdded()) {
                AnalyticsAgent.pageDisappear(getActivity());
            }

            Handler handler = this.getUIHandler();
            if (null != handler) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UTAnalytics.getInstance().getDefaultTracker().skipPageBackForever(getActivity(), true);
                        AnalyticsAgent.restartPageSession(getActivity());
                        FragmentActivity activity = BaseFragment.this.getActivity();
                        PageUTInterface pageUTInterface=BaseFragment.this.getOneArchPageUtImpl();
                        // Reported only when both page name and spm are non-empty.
                        if(pageUTInterface!=null&& !TextUtils.isEmpty(pageUTInterface.getPageName())&&!TextUtils.isEmpty(pageUTInterface.getPageSpm())){
                            AnalyticsAgent.d(activity, pageUTInterface.getPageName(), pageUTInterface.getPageSpm(), pageUTInterface.getPageArgs());
                        }
                    }
                }, 50);
            }
        }
    }




    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInterceptor.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mInterceptor.onActivityResult(requestCode, resultCode, data);
    }

    public void showPureBuglet(final String text) {
        // Shows the text through ViewUtil with a fixed show time of 2000.
        ViewUtil.showBuglet(text, 2000);
    }

}
