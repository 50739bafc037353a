/*
 * RecyclerView that never intercepts touch events, so touches go to its child views first instead
 * of being taken by the list for scrolling.
 */
package com.eldedex.tcbasecommon.views.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoConsumeEventRecycle extends RecyclerView {
    public NoConsumeEventRecycle(Context context) {
        super(context);
    }

    public NoConsumeEventRecycle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoConsumeEventRecycle(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //忽略scroll事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }
}
