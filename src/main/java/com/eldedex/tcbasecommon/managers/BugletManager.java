/*
 * Keeps a single buglet dialog tracked in the static currentDialog slot. showBugletDialog shows a
 * new dialog at once when nothing is showing. When a dialog is already on screen, it closes that
 * one and defers the new show to a task run through the given activity. Either way it then records
 * the new dialog as current. The callbacks in BugletManager$1, $3 and $4 clear the slot on
 * dismiss.
 */
package com.eldedex.tcbasecommon.managers;

import android.app.Activity;
import android.app.Dialog;

import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;

import java.lang.ref.WeakReference;

public class BugletManager {
    /**
     * Last dialog passed to showBugletDialog, or null once a dismiss listener clears it; no
     * locking guards it.
     */
    public static DefaultBugletDialog currentDialog;
    public static BugletManager INSTANCE = new BugletManager();

    public static void showBugletDialog(final Activity activity, final DefaultBugletDialog defaultBugletDialog) {
        Dialog showingDialog = currentDialog;
        if (showingDialog == null || !showingDialog.isShowing()) {
            ViewUtil.safeShow(defaultBugletDialog);
        } else {
            // dismiss the dialog on screen and show the new one on the UI thread
            final WeakReference activityRef = new WeakReference<>(activity);
            final WeakReference dialogRef = new WeakReference<>(defaultBugletDialog);
            Runnable showTask = new Runnable() {
                @Override
                public void run() {
                    Activity targetActivity = (Activity) activityRef.get();
                    DefaultBugletDialog targetDialog = (DefaultBugletDialog) dialogRef.get();
                    if (!UIUtils.isActivityDestroyed(targetActivity) && targetDialog != null) {
                        Dialog shownDialog = ViewUtil.safeShow(targetDialog);
                        LogUtil.debug("BugletManager", "safeShow dialog in delay:dia=" + targetDialog + ",d=" + shownDialog);
                    }
                }
            };
            boolean dismissResult = ViewUtil.safeDismiss(currentDialog);
            LogUtil.debug("BugletManager", "isShowing-- dismissResult:" + dismissResult);
            activity.runOnUiThread(showTask);
        }
        // Set on both paths, so after a replace currentDialog already points at the new dialog
        // before the deferred show runs.
        currentDialog = defaultBugletDialog;
    }
}
