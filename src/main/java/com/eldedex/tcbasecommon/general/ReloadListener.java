/*
 * A reload tap on the empty view asks the list activity for the first page again.
 */
package com.eldedex.tcbasecommon.general;

import com.eldedex.tcbasecommon.views.general.EmptyLoadingView;

class ReloadListener implements EmptyLoadingView.OnReloadDataListener {

    public BaseListActivity activity;

    @Override
    public void reload() {
        activity.loadData(true);
    }
}
