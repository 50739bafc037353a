/*
 * Starts analytics on the application: AnalyticsAgent.init gets the application twice, the
 * debuggable flag, the app key, the ttid and an empty string. YKTrackerManager is then initialized
 * with the same application and flag, and its commit implementation is set after its init.
 */
package com.youku.phone.boot.task;

import android.app.Application;

import com.alibaba.android.alpha.ExecuteThread;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.impl.YKTrackDataCommitImpl;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;

public class UtTask extends BootTask {

    public UtTask(ExecuteThread executeThread) {
        super("UtTask", executeThread);
    }

    @Override
    public void run() {
        Application application = YkBootConstants.application;
        boolean debuggable = YkBootConstants.debuggable;
        AnalyticsAgent.init(application, application, debuggable, AppInfoProviderProxy.getAppKey(), AppInfoProviderProxy.getTtid(), "");
        YKTrackerManager.getInstance().init(application, debuggable);
        YKTrackerManager.getInstance().setCommitImpl(new YKTrackDataCommitImpl());
    }
}
