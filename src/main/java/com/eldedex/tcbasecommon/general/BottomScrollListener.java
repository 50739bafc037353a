package com.eldedex.tcbasecommon.general;

import com.eldedex.tcbasecommon.views.recycleview.OnBottomCallback;

/**
 * Reaching the list bottom asks for more data with isReload false. The activity field must be set
 * before the first callback.
 */
class BottomScrollListener implements OnBottomCallback {

    public BaseListActivity activity;

    @Override
    public void onScrollBottom() {
        activity.loadData(false);
    }
}
