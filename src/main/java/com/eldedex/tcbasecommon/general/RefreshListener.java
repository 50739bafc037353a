/*
 * Turns a pull-to-refresh gesture into a first-page reload on the list activity; activity must be
 * set before the first refresh.
 */
package com.eldedex.tcbasecommon.general;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class RefreshListener implements OnRefreshListener {

    public BaseListActivity activity;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        activity.loadData(true);
    }
}
