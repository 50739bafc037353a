/*
 * Sends tracking hits through the UT analytics default tracker. Clicks go as control hits keyed by
 * page and control name, and other events go as custom hits with an event id and three args. Both
 * methods catch and print any exception, so a failed send never reaches the click path that called
 * them.
 */
package com.youku.android.ykgodviewtracker.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class DataCommitImpl implements IDataCommit {

    @Override
    public void commitClickEvent(String pageName,String controlName, Map<String,String> trackParams) {
        try {
            // The control hit carries page and control name plus the tracking parameters.
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(trackParams);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DataProcess calls this with event id 19999, arg1 "autoclk" and empty arg2 and arg3.
     */
    @Override
    public void commitCustomEvent(String pageName,int eventId,String arg1, String arg2, String arg3, Map<String,String> trackParams) {
        try {
            // Here trackParams travels with the event, as on the click path.
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName,eventId, arg1, arg2,arg3, trackParams);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
