/*
 * Runnable form of the cancel-click handler: if the builder carries track info it logs a click
 * tagged with pageName, then calls exit with null, so no follow-up action is passed.
 */
package com.eldedex.tcbasecommon.halfscreen;

import com.eldedex.tcbasecommon.analytic.UTUtils;

class HalfScreenAlertProvider$2 implements Runnable {
    public final HalfScreenAlertProvider this$0;
    public final HalfScreenAlertBuilder val$builder;

    public HalfScreenAlertProvider$2(HalfScreenAlertProvider provider, HalfScreenAlertBuilder builder) {
        this.this$0 = provider;
        this.val$builder = builder;
    }

    @Override
    public void run() {
        if (this.val$builder.trackInfo != null)
            UTUtils.trackClick(this.val$builder.trackInfo, this.val$builder.pageName, null);
        this.this$0.exit(null);
    }
}
