/*
 * Callback that only creates a DefaultBugletDialog with a null title and a visible countdown; it
 * neither shows nor stores it.
 */
package com.eldedex.tcbasecommon.managers;

import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;

class BugletManager$2 implements SimpleCallbackNoParam {
    @Override
    public void call() {
        DefaultBugletDialog defaultBugletDialog = new DefaultBugletDialog(null);
        defaultBugletDialog.setTitleText(null);
        defaultBugletDialog.setCountdownHidden(false);
    }
}
