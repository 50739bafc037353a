/*
 * A LinearLayoutManager whose smooth scrolls move at a speed set by scrollSpeed and bring the
 * target item's start to the start of the list. A layout pass that throws
 * IndexOutOfBoundsException is logged and dropped instead of crashing.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch of scroll. At 480 dpi, 250 gives about 0.52 ms per pixel, so 1000 px
     * takes about 520 ms.
     */
    public float scrollSpeed = 250f;

    public LLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller is built for each call, so each scroll uses the current scrollSpeed.
        RecyclerView.SmoothScroller smoothScroller = new EPLinearSmoothScroller(recyclerView.getContext());

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class EPLinearSmoothScroller extends LinearSmoothScroller {

        public EPLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return scrollSpeed / displayMetrics.densityDpi;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return super.computeScrollVectorForPosition(targetPosition);
        }

        // Aligns the target view's start with the start of the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                    int boxEnd,
                                    int snapPreference) {
            // The snap preference is ignored. viewStart 300 with boxStart 0 gives -300, moving the
            // view 300 px toward the start.
            return boxStart - viewStart;
        }
    }
}
