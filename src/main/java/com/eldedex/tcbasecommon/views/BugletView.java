/*
 * Shows a banner that inflates its own layout and can be dismissed by swiping up. The swipe slides
 * the root layout up by its full height, hides it, then cancels any pending hide animation and
 * removes the hide callback, so no timed hide acts on the dismissed banner.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.media.R;

import com.eldedex.tcbasecommon.utils.AnimUtil;

import java.util.HashMap;

public class BugletView extends AbsBugletView {

    public BugletView(final Context context) {
        this(context, null);
    }

    public BugletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BugletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public final void init() {
        // With attachToRoot false, inflate returns the layout itself, which is then added to this
        // view explicitly.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.component_buglet, this, false);
        addView(contentView);
        // Handler on the main looper; the swipe handler removes hideRunnable through it.
        mUIHandler = new Handler(Looper.getMainLooper());
        textView = contentView.findViewById(R.id.title);
        rootView = contentView.findViewById(R.id.buglet_layout_root);
        rootView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeUp() {
                // Moves from 0 to minus the height: a 120px banner ends 120px above its start.
                AnimUtil.translateY(rootView, 0.0F, -rootView.getHeight(), new AnimUtil.AnimEndListener() {
                    @Override
                    public void animEnd() {
                        rootView.setVisibility(GONE);
                        // Reset after hiding so the banner reappears in place when shown again.
                        rootView.setTranslationY(0.0F);
                        //动画结束时，将动画和runnable取消
                        if (hideAnimatorSet != null) {
                            hideAnimatorSet.cancel();
                        }
                        mUIHandler.removeCallbacks(hideRunnable);
                    }
                });
            }
        });
    }

    @Override
    public void bindOnCallBackListener(BugletWithBtnView.OnCallBackListener onCallBackListener) {

    }

    @Override
    public void setConfirmAndCancelText(String confirm, String cancel) {

    }

    @Override
    public void setReportInfo(HashMap<String, String> map) {

    }
}
