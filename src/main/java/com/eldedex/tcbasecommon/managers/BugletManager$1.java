/*
 * Callback that builds a DefaultBugletDialog with no activity and null texts and listener. When
 * the dialog carries non-empty report info with an spm key, it sends card, agree and dismiss
 * events to AnalyticsAgent. It then hands the dialog to BugletManager.showBugletDialog, and its
 * dismiss listener clears the shared current-dialog slot.
 */
package com.eldedex.tcbasecommon.managers;

import android.content.DialogInterface;

import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;
import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

class BugletManager$1 implements SimpleCallbackNoParam {
    @Override
    public void call() {
        DefaultBugletDialog defaultBugletDialog = new DefaultBugletDialog(null);
        defaultBugletDialog.setTitleText(null);
        defaultBugletDialog.setCancelText(null);
        defaultBugletDialog.setConfirmText(null);
        defaultBugletDialog.callBackListener = null;
        defaultBugletDialog.setCountdownHidden(false);
        defaultBugletDialog.reportInfo = null;
        if (!Check.isEmpty(null)) {
            throw null;
        }
        // Each event rewrites spm in the same map as spmPrefix plus a suffix and copies it into
        // arg1 before sending, so the map ends with the last suffix; a prefix a.b gives a.b.card,
        // then a.b.agree, then a.b.dismiss.
        if (!Check.isEmpty(defaultBugletDialog.reportInfo) && defaultBugletDialog.reportInfo.containsKey("spm")) {
            defaultBugletDialog.reportInfo.put("spm", defaultBugletDialog.spmPrefix + ".card");
            HashMap cardReport = defaultBugletDialog.reportInfo;
            cardReport.put("arg1", cardReport.get("spm"));
            AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, defaultBugletDialog.reportInfo);
            // Agree and dismiss events are sent only when the dialog's buttons are not hidden.
            if (!defaultBugletDialog.buttonsHidden) {
                defaultBugletDialog.reportInfo.put("spm", defaultBugletDialog.spmPrefix + ".agree");
                HashMap agreeReport = defaultBugletDialog.reportInfo;
                agreeReport.put("arg1", agreeReport.get("spm"));
                AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, defaultBugletDialog.reportInfo);
                defaultBugletDialog.reportInfo.put("spm", defaultBugletDialog.spmPrefix + ".dismiss");
                HashMap dismissReport = defaultBugletDialog.reportInfo;
                dismissReport.put("arg1", dismissReport.get("spm"));
                AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, defaultBugletDialog.reportInfo);
            }
        }
        defaultBugletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismisses whatever BugletManager tracks as current, then nulls it, so the next
                // showBugletDialog takes the direct show path instead of the replace path.
                ViewUtil.safeDismiss(BugletManager.currentDialog);
                BugletManager.currentDialog = null;
            }
        });
        BugletManager.showBugletDialog(null, defaultBugletDialog);
    }
}
