/*
 * Drives the shared visibilityState in WebViewTracker. A view becoming visible sets it to 1. A
 * view hiding while it is 1 posts a VisibilityCheckTask on the shared handler to confirm that no
 * window remains visible. Removing the last tracked view reports inactivity to StatsManager.
 */
package com.uc.webview.export.internal.android;

import com.uc.webview.export.internal.WebViewTracker;
import com.uc.webview.export.internal.interfaces.IWebView;
import com.uc.webview.export.internal.uc.wa.StatsManager;
import com.uc.webview.export.utility.Utils;

public final class WebViewVisibilityTracker extends WebViewTracker {
    public Runnable visibilityChecker;
    public static final int visible;

    public WebViewVisibilityTracker() {
        visibilityChecker = new VisibilityCheckTask(this);
    }

    static {
        visible = 0;
    }

    @Override
    public final void onVisibilityChanged(IWebView view, int state) {
        if (state == visible) {
            if (WebViewTracker.visibilityState != 1) {
                WebViewTracker.visibilityState = 1;
            }
        } else {
            if (WebViewTracker.visibilityState == 1) {
                // Removing before posting leaves at most one queued check, even when several views
                // hide in quick succession.
                WebViewTracker.handler.removeCallbacks(visibilityChecker);
                WebViewTracker.handler.post(visibilityChecker);
            }
        }
    }

    @Override
    public final void onViewRemoved(IWebView view) {
        WebViewTracker.webViews.remove(view);

        if (WebViewTracker.webViews.isEmpty()) {
            int wa1;

            wa1 = Utils.mode;

            if (StatsManager.getInstance() != null) {
                StatsManager.getInstance().notifyInactive(true);
            }
        }
    }
}
