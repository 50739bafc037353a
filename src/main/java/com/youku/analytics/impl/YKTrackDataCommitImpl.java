/*
 * Implements IDataCommit by passing each click or custom event unchanged to the matching static
 * method on AnalyticsAgent.
 */
package com.youku.analytics.impl;

import com.youku.analytics.AnalyticsAgent;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.Map;

public class YKTrackDataCommitImpl implements IDataCommit {
    @Override
    public void commitClickEvent(String page, String controlName, Map<String, String> params) {
        AnalyticsAgent.commitClickEvent(page, controlName, params);
    }

    @Override
    public void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        AnalyticsAgent.commitCustomEvent(page, eventId, arg1, arg2, arg3, params);
    }
}
