/*
 * Pull to refresh reloads the web view and clears the spinner at once, so the indicator never
 * waits for the page to finish.
 */
package com.youku.ui.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final WebViewActivity activity;

    RefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.webView != null) {
            activity.webView.reload();
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
