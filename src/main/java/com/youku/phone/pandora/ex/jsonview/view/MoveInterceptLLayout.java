/*
 * Turns a drag across this LinearLayout into pointer movement for an OnViewMoveListener, while
 * leaving mostly vertical moves to scrollable children. onInterceptTouchEvent follows each gesture
 * from its DOWN and takes the gesture over once the move passes the touch slop in a way the child
 * underneath should not get. onTouchEvent then reports each later MOVE. Both methods share the raw
 * last position and the drag flag, so each relies on the other keeping them current.
 */
package com.youku.phone.pandora.ex.jsonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.youku.phone.pandora.ex.OnViewMoveListener;

/**
 * 可移动的容器
 */
public class MoveInterceptLLayout extends LinearLayout {
    private static String TAG = "MoveInterceptLLayout";

    /**
     * These are raw screen coordinates, so they do not shift when this layout itself is moved.
     */
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private OnViewMoveListener onViewMoveListener;
    // 可以接受内部child的滚动事件
    private boolean mIsBeingDragged;


    // 在滚动中使用的最短距离，小于这个距离可以手动取消滚动
    private int mTouchSlop;

    public MoveInterceptLLayout(Context context) {
        super(context);
        init(context);
    }

    public MoveInterceptLLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoveInterceptLLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks children from last to first, so where children overlap the topmost one wins. Bounds
     * include each child's translation, and edges count as inside. Returns null over empty space.
     */
    public View findChildViewUnder(float x, float y) {
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final float translationX = child.getTranslationX();
            final float translationY = child.getTranslationY();
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            return false;
        }
        // Once a drag is detected, the rest of the gesture is claimed without testing it again,
        // and only the next DOWN clears the flag.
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
                // Before interception the last X is still the DOWN point, so both distances are
                // measured from where the gesture began.
                final float dy = Math.abs(rawY - mInitialMotionY);
                // 拦截规则
                View childView = findChildViewUnder(ev.getX(), ev.getY());
                // Over a scrollable child only a mainly horizontal move is taken. With slop 8, dx
                // 20 and dy 5 pass (20 > 8 and 10 > 5), but dx 20 and dy 12 fail because 10 is not
                // above 12, which leaves the child to scroll. Over any other child, either axis
                // passing the slop is enough.
                if ((childView instanceof RecyclerView) || (childView instanceof IVerticalScroll) || (childView instanceof ScrollView)) {
                    if ((dx > mTouchSlop) && dx * 0.5f > dy) {
                        // Setting the last position to the interception point makes the first
                        // offset reported by onTouchEvent start from here rather than from the
                        // DOWN point.
                        mIsBeingDragged = true;
                        mLastMotionX = x;
                        mLastMotionY = rawY;
                    }
                } else {
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mIsBeingDragged = true;
                        mLastMotionX = x;
                        mLastMotionY = rawY;
                    }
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
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = ev.getRawX();
                mLastMotionY = mInitialMotionY = ev.getRawY();
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getRawX();
                y = (int) ev.getRawY();
                if (onViewMoveListener != null) {
                    // Offsets are the change since the last reported position, truncated to whole
                    // pixels: a last X of 100.0 and a raw X of 112 give an offsetX of 12. With no
                    // listener, the last position is left unchanged.
                    onViewMoveListener.onMove(x, y, (int) (x - mLastMotionX), (int) (y - mLastMotionY));
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                break;
            default:
                break;
        }
        // Claiming every event, DOWN included, keeps the rest of the gesture coming here even when
        // no child consumed the DOWN.
        return true;
    }

    public void setOnViewMoveListener(OnViewMoveListener listener) {
        this.onViewMoveListener = listener;
    }
}
