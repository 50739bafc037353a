package com.youku.android.ykgodviewtracker.track;

import java.util.Map;

/**
 * Where the exposure tracker hands its click and custom events for upload. DataCommitImpl (UT
 * direct) is the default; the app may set another through YKTrackerManager.setCommitImpl.
 */
public interface IDataCommit {

    void commitClickEvent(String pageName, String controlName, Map<String, String> trackParams);

    void commitCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> trackParams);
}
