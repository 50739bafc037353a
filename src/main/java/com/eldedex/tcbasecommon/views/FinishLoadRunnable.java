/*
 * Finishes a load-more. When the layout is Loading with a footer and content, it moves to
 * LoadFinish, asks the footer how long its finish display takes, and tells the multi-purpose
 * listener. It then posts a FinishLoadDelayRunnable with that delay. The noMoreData field travels
 * on to FinishLoadAnimListener through the parent chain. If the layout is not loading, only the
 * no-more-data flag is applied.
 */
package com.eldedex.tcbasecommon.views;

import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

class FinishLoadRunnable implements Runnable {
    private final boolean success;
    final boolean noMoreData;

    final YKSmartRefreshLayout layout;

    FinishLoadRunnable(YKSmartRefreshLayout layout, boolean success, boolean noMoreData) {
        this.layout = layout;
        this.success = success;
        this.noMoreData = noMoreData;
    }

    @Override
    public void run() {
        if (layout.mState == RefreshState.Loading &&
                layout.mRefreshFooter != null && layout.mRefreshContent != null) {
            layout.notifyStateChanged(RefreshState.LoadFinish);
            int delayed = layout.mRefreshFooter.onFinish(layout, success);

            if (layout.mOnMultiPurposeListener != null && layout.mRefreshFooter instanceof RefreshFooter) {
                layout.mOnMultiPurposeListener.onFooterFinish((RefreshFooter) layout.mRefreshFooter, success);
            }

            // When onFinish returns Integer.MAX_VALUE, nothing further is scheduled here.
            if (delayed < Integer.MAX_VALUE) {
                boolean linkageEvent = noMoreData
                        && layout.mEnableFooterFollowWhenLoadFinished
                        && layout.mSpinner < 0
                        && layout.mRefreshContent.canLoadMore();
                // offset is the part of the spinner that is given up. For example, spinner -150
                // and footer 100 with linkage gives -150 - max(-150, -100) = -50, so the footer
                // stays at -100. Without linkage, offset is the whole spinner.
                int offset = layout.mSpinner - (linkageEvent ? Math.max(layout.mSpinner, -layout.mFooterHeight) : 0);

                // Replay synthetic touch events so an ongoing gesture continues from the shifted offset
                if (layout.mIsBeingDragged) {
                    // The gesture is restarted with a down/move pair so it continues from the
                    // shifted position. The down is placed twice the touch slop away from the
                    // move.
                    layout.mTouchSpinner = layout.mSpinner - offset;
                    layout.mTouchY = layout.mLastTouchY;
                    layout.mIsBeingDragged = false;

                    long time = System.currentTimeMillis();
                    layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, layout.mLastTouchX, layout.mTouchY + offset + layout.mTouchSlop * 2, 0));
                    layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, layout.mLastTouchX, layout.mTouchY + offset, 0));
                } else if (layout.mTotalUnconsumed != 0) {
                    layout.mDragDirection = layout.tryDragDirectionToH();
                    layout.mTotalUnconsumed = 0;

                    long time = System.currentTimeMillis();
                    layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, layout.mLastTouchX, layout.mTouchY + offset, 0));
                }

                // The footer's delay is used only while the spinner is negative, meaning the
                // footer is showing. Otherwise the reset is posted with no delay.
                layout.postDelayed(new FinishLoadDelayRunnable(this, offset), layout.mSpinner < 0 ? delayed : 0);
            }
        } else if (noMoreData) {
            layout.setNoMoreData(true);
        }
    }
}
