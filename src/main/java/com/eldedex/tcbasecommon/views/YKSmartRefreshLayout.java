package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh layout (BaseListActivity's refresh_layout): SmartRefreshLayout with the
 * refresh and load-more behaviour it brings.
 */
public class YKSmartRefreshLayout extends SmartRefreshLayout {

    public YKSmartRefreshLayout(Context context) {
        super(context);
    }

    public YKSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
