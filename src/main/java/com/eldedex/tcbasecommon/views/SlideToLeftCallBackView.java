/*
 * Watches touch events on their way to its children for quick horizontal swipes that start near a
 * screen edge, and takes over the gesture when one is found. ACTION_DOWN records where and when a
 * candidate touch began and which direction it may go. ACTION_UP then checks distance, angle and
 * time against that record. Only a leftward swipe notifies the listener; a rightward one is just
 * intercepted.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.utils.UIUtils;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class SlideToLeftCallBackView extends FrameLayout {

    /**
     * Set when a down event lands in either edge zone. An up event while this is unset is never
     * intercepted.
     */
    private boolean isOnTouch;

    private float downX, downY;

    private long curTime;

    /**
     * Each down event clears both flags and then sets at most one.
     */
    private boolean isToRightSlide = false;
    private boolean isToLeftSlide = false;
    public SlideToLeftCallBackView(@NonNull Context context) {
        super(context);
        isOnTouch = false;
        downX = 0;
        downY = 0;
    }

    public SlideToLeftCallBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideToLeftCallBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean shouldIntercept = false;
        try {
            int action = ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            if (action == MotionEvent.ACTION_DOWN) {
                isToLeftSlide = false;
                isToRightSlide = false;
                // The right-swipe zone is the left third of the width, below the top third of the
                // height. The left-swipe zone is the rightmost 15% of the width, at any height. On
                // a 1080-wide screen these are x ≤ 360 and x ≥ 918.
                if (x <= UIUtils.getScreenSize(AppInfoProviderProxy.getAppContext())[0] / 3.0F && y >= (UIUtils.getScreenSize(AppInfoProviderProxy.getAppContext())[1] / 3.0F)) {
                    isOnTouch = true;
                    downX = x;
                    downY = y;
                    curTime = System.currentTimeMillis();
                    isToRightSlide = true;
                } else if (x >= UIUtils.getScreenSize(AppInfoProviderProxy.getAppContext())[0] * 0.85) {
                    isOnTouch = true;
                    downX = x;
                    downY = y;
                    curTime = System.currentTimeMillis();
                    isToLeftSlide = true;
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                if (!isOnTouch) {
                    return false;
                }
                // A swipe counts only if it is released within 800 ms, moves over 200 px in its
                // direction, and travels more than 1.5 times as far sideways as vertically.
                if (System.currentTimeMillis() - curTime <= 800) {
                    if (isToLeftSlide) {//向左手势
                        // For example, down at (1000, 500) and up at (750, 560): 750 < 800 and 250
                        // > 60 × 1.5, so the gesture is intercepted and the listener fires.
                        shouldIntercept = x < downX - 200 && Math.abs(x - downX) > Math.abs(y - downY) * 1.5;
                        if (shouldIntercept && onLeftOrRightSlideCallBack != null) {
                            onLeftOrRightSlideCallBack.toLeftSlideCallBack();
                        }
                    } else {
                        if (!isToRightSlide) {
                            return false;
                        }
                        shouldIntercept = x > downX + 200 && Math.abs(x - downX) > Math.abs(y - downY) * 1.5;
                    }
                }
            }
        } catch (Exception e) {
        }
        return shouldIntercept;
    }


    /**
     * 左滑子控件的回调
     */
    public OnSlideToLeftListener onLeftOrRightSlideCallBack;

    public interface OnSlideToLeftListener {
        public void toLeftSlideCallBack();
    }

    public void setOnLeftOrRightSlideListener(OnSlideToLeftListener listener) {
        this.onLeftOrRightSlideCallBack = listener;
    }
}
