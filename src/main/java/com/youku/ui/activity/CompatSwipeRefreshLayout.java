package com.youku.ui.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose "can the child scroll up" answer comes from a ScrollCompat when one is set
 * (a web view child does not report its scroll position the usual way).
 */
public class CompatSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface ScrollCompat {
        boolean canChildScrollUp();
    }

    private ScrollCompat scrollCompat;

    public CompatSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCompat(ScrollCompat scrollCompat) {
        this.scrollCompat = scrollCompat;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollCompat != null) {
            return scrollCompat.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
