package com.youku.android.ykgodviewtracker;

import android.view.View;

import java.util.Map;

/**
 * Inspects a view's tracking params before they are set as tags; registered through
 * IYKTrackerManager.addScanParamPlugin.
 */
public interface IScanStaticsParamPlugin {
    void scanParam(View view, String pageName, Map<String, String> params);
}
