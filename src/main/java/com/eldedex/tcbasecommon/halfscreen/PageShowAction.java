/*
 * Records a page view for the half screen's activity when run. A destroyed activity is skipped.
 * Otherwise it restarts the analytics page session, enables and updates page-view statistics,
 * stops ignoring exposure under the provider's parent group, and asks for a delayed layout of the
 * tracker layout.
 */
package com.eldedex.tcbasecommon.halfscreen;

import com.eldedex.tcbasecommon.analytic.UTUtils;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.youku.analytics.AnalyticsAgent;

class PageShowAction implements Runnable {

    public final BaseHalfScreenProvider owner;
    public final BaseActivity baseActivity;

    public PageShowAction(BaseHalfScreenProvider owner, BaseActivity baseActivity) {
        this.owner = owner;
        this.baseActivity = baseActivity;
    }

    @Override
    public void run() {
        if (UIUtils.isActivityDestroyed(baseActivity)) {
            return;
        }
        AnalyticsAgent.restartPageSession(baseActivity);
        baseActivity.pvStaticsEnabled = true;
        baseActivity.updatePvStatics(null);


        IHalfScreen.setIgnoreExposureRecursive(owner.parentGroup, false);
        UTUtils.requestLayoutDelayed(owner.trackerLayout, baseActivity);
    }
}
