/*
 * Runnable form of the confirm-click handler: if the builder carries track info it logs a click
 * tagged with spmAB, then calls exit on the provider with the builder's action.
 */
package com.eldedex.tcbasecommon.halfscreen;

import com.eldedex.tcbasecommon.analytic.UTUtils;

class HalfScreenAlertProvider$1 implements Runnable {
    public final HalfScreenAlertProvider this$0;
    public final HalfScreenAlertBuilder val$builder;

    public HalfScreenAlertProvider$1(HalfScreenAlertProvider provider, HalfScreenAlertBuilder builder) {
        this.this$0 = provider;
        this.val$builder = builder;
    }

    @Override
    public void run() {
        if (this.val$builder.trackInfo != null)
            UTUtils.trackClick(this.val$builder.trackInfo, this.val$builder.spmAB, null);
        this.this$0.exit(this.val$builder.action);
    }
}
