/*
 * Base for a tip view that fades in, hides itself after a delay and then fades out. show makes
 * rootView visible, runs AnimUtil.showAnim and posts hideRunnable on mUIHandler. hide starts
 * AnimUtil.hideAnim and sets rootView to GONE when that ends. hideAnimatorSet and hideRunnable are
 * the shared state that lets a new show interrupt a fade-out or replace a pending timer.
 * Subclasses supply init, report data, button texts and the callback listener.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldedex.tcbasecommon.utils.AnimUtil;

import java.util.HashMap;

public abstract class AbsBugletView extends RelativeLayout {

    public TCTextView textView;
    public View contentView;
    public Handler mUIHandler;
    /**
     * rootView, mUIHandler and textView are used without null checks in show, isShowing and
     * setText, so they must be assigned before those calls.
     */
    public ViewGroup rootView;

    /**
     * Total display time in ms; the fade-out is posted 500 ms before it ends, so the default
     * starts hiding at 1000 ms.
     */
    public long showInterval = 1500;

    public AnimatorSet hideAnimatorSet;
    public Runnable hideRunnable;

    /**
     * 监听button,按钮及buglet的的一些接口
     */
    public BugletWithBtnView.OnCallBackListener callBackListener;

    public AbsBugletView(Context context) {
        super(context);
    }

    public AbsBugletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBugletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void init();

    public void setText(String tips) {
        textView.setText(tips);
    }

    /**
     * Affects only later show calls, because a delay already posted keeps its old value; values of
     * 500 or less give a delay of zero or below, so 300 gives -200.
     */
    public void setShowTime(long ms){
        this.showInterval = ms;
    }

    /**
     * Stays true while the hide animation plays, because GONE is set only when it ends.
     */
    public boolean isShowing() {
        return rootView.getVisibility() == VISIBLE;
    }

    public void show() {
        // A tip that is still fading out is stopped and treated as hidden, so it is shown again.
        if (hideAnimatorSet != null && hideAnimatorSet.isStarted()) {
            hideAnimatorSet.cancel();
            hideAnimatorSet = null;
            rootView.setVisibility(GONE);
        }
        // A second show while the view is visible is ignored and does not restart the hide timer.
        if (rootView.getVisibility() == VISIBLE) {
            return;
        }
        rootView.setVisibility(VISIBLE);
        AnimUtil.showAnim(rootView);
        // Drops the timer from any earlier show, so only one hide is pending.
        mUIHandler.removeCallbacks(hideRunnable);

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // By the time this fires, hide may already have run or rootView may be null.
                if (rootView != null && rootView.getVisibility() != View.GONE) {
                    hide();
                }
            }
        };
        mUIHandler.postDelayed(hideRunnable, showInterval - 500);
    }

    public void hide() {
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            // A running fade-out is cancelled before a new one replaces it in hideAnimatorSet.
            if (hideAnimatorSet != null) {
                hideAnimatorSet.cancel();
                hideAnimatorSet = null;
            }
            hideAnimatorSet = AnimUtil.hideAnim(rootView, new AnimUtil.AnimEndListener() {
                @Override
                public void animEnd() {
                    if (rootView != null && rootView.getVisibility() != View.GONE) {
                        rootView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * 设置上报埋点信息
     *
     * @param reportInfo
     */
    public abstract void setReportInfo(HashMap<String, String> reportInfo);


    /**
     * 设置确认按钮和取消按钮的文本信息
     *
     * @param confirm 确认按钮文本
     * @param cancel 取消按钮文本
     */
    public abstract void setConfirmAndCancelText(String confirm, String cancel);

    /**
     * 绑定监听事件
     *
     * @param callBackListener
     */
    public abstract void bindOnCallBackListener(BugletWithBtnView.OnCallBackListener callBackListener);

}
