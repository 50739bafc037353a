package com.eldedex.tcbasecommon.general;

import com.eldedex.tcbasecommon.views.recycleview.OnBottomCallback;

/**
 * Reaching the list bottom asks for more data with isReload false, once until the next LoadingData. The activity field must be set
 * before the first callback.
 */
class BottomScrollListener implements OnBottomCallback {

    public BaseListActivity activity;

    @Override
    public void onScrollBottom() {
        // Off until the page arrives: XLoadMoreDelegate turns it on again with the next LoadingData.
        activity.loadMoreDelegate.bottomListener.enabled = false;
        activity.loadData(false);
    }
}
