/*
 * Runnable wrapper that calls the presenter's checkPts once on whatever executor runs it.
 */
package com.youku.android.fusionad;

class OPRFusionAdCheckTask implements Runnable {

    private final OPRFusionAdPresenter presenter;

    OPRFusionAdCheckTask(OPRFusionAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        OPRFusionAdPresenter.checkPts(presenter);
    }
}
