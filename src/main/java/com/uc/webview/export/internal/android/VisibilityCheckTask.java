/*
 * Scans every view in WebViewTracker.webViews after a visibility change. If no window is visible
 * while the shared visibilityState is 1, it reports inactivity to StatsManager when one exists and
 * resets the state to 0.
 */
package com.uc.webview.export.internal.android;

import com.uc.webview.export.internal.WebViewTracker;
import com.uc.webview.export.internal.interfaces.IWebView;
import com.uc.webview.export.internal.uc.wa.StatsManager;
import com.uc.webview.export.utility.Utils;

import java.util.Iterator;

final class VisibilityCheckTask implements Runnable {

    public final WebViewVisibilityTracker tracker;

    public VisibilityCheckTask(WebViewVisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        int visibleState = WebViewVisibilityTracker.visible;
        boolean hasVisibleView = false;
        int wa1;
        Iterator iterator = WebViewTracker.webViews.iterator();

        while (true) {
            if (iterator.hasNext()) {
                IWebView webWiew = (IWebView) iterator.next();

                // A window visibility of 0 means visible, and one visible view is enough to end
                // the scan.
                if (webWiew.getView().getWindowVisibility() == 0) {
                    hasVisibleView = true;
                    break;
                }

                continue;
            }

            break;
        }

        if (!hasVisibleView) {
            wa1 = WebViewTracker.visibilityState;
            // Only a move away from state 1 is reported, so repeated runs while already 0 change
            // nothing.
            if (wa1 != 1) {
                return;
            }

            wa1 = Utils.mode;
            if (StatsManager.getInstance() != null) {
                StatsManager.getInstance().notifyInactive(false);
            }

            WebViewTracker.visibilityState = 0;
        }
    }
}
