/*
 * Turns a drag across this LinearLayout into pointer movement for its own OnViewMoveListener,
 * taking the gesture from any child once the finger moves past the touch slop on either axis.
 * onInterceptTouchEvent records the DOWN point and decides when to take over. onTouchEvent then
 * reports each MOVE with its raw position and its offset from the previous one, using the
 * last-position fields that the interception step sets.
 */
package com.youku.phone.pandora.ex.jsonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MoveInterceptLNoScrollLayout extends LinearLayout {
    private static String TAG = "MoveInterceptLLayout";

    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private OnViewMoveListener onViewMoveListener;
    // 可以接受内部child的滚动事件
    private boolean mIsBeingDragged;

    /**
     * Receives the raw screen position of the pointer and its change in whole pixels since the
     * previous report.
     */
    public interface OnViewMoveListener {
        void onMove(int pointerX, int pointerY, int offsetX, int offsetY);
    }


    // 在滚动中使用的最短距离，小于这个距离可以手动取消滚动
    private int mTouchSlop;

    public MoveInterceptLNoScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public MoveInterceptLNoScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoveInterceptLNoScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            return false;
        }
        // After a drag starts, every later event except a new DOWN is claimed at once, and the
        // flag persists until that DOWN.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        final int rawX = (int) ev.getRawX();
        final int rawY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = ev.getRawX();
                mLastMotionY = mInitialMotionY = ev.getRawY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = rawX;
                final float dx = Math.abs(x - mLastMotionX);
                final float dy = Math.abs(rawY - mInitialMotionY);
                // 拦截规则
                if ((dx > mTouchSlop) || dy > mTouchSlop) {
                    mIsBeingDragged = true;
                    // Moving the last position to the interception point makes the first reported
                    // offset start from here.
                    mLastMotionX = x;
                    mLastMotionY = rawY;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int maskedAction = action & MotionEvent.ACTION_MASK;
        int x, y;
        boolean isEventTaken = false;
        switch (maskedAction) {
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getRawX();
                y = (int) ev.getRawY();
                if (onViewMoveListener != null) {
                    onViewMoveListener.onMove(x, y, (int) (x - mLastMotionX), (int) (y - mLastMotionY));
                    mLastMotionX = x;
                    mLastMotionY = y;
                    isEventTaken = true;
                }
                break;
            default:
                break;
        }
        // Events other than MOVE, and any MOVE with no listener set, fall through to the
        // LinearLayout handling. That result decides whether a gesture no child took keeps coming
        // here.
        return isEventTaken || super.onTouchEvent(ev);
    }

    public void setOnViewMoveListener(OnViewMoveListener listener) {
        this.onViewMoveListener = listener;
    }
}
