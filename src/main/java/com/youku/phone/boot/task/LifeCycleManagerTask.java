/*
 * Boot task that starts LifeCycleManager with the application and ActivityWelcome, and registers a
 * callback that runs before the first activity's onCreate. That callback records the activity's
 * name and creation time on YkBootManager, then starts the first-activity block project and the
 * delay project for it, both with a null finish listener.
 */
package com.youku.phone.boot.task;

import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;
import com.youku.phone.boot.YkBootManager;
import com.youku.phone.lifecycle.FirstActivityCallBack;
import com.youku.phone.lifecycle.LifeCycleManager;
import com.youku.eldedex.ActivityWelcome;

/**
 * @Description: LifeCycleManager
 */
public class LifeCycleManagerTask extends BootTask {
    @Override
    public void run() {
        LifeCycleManager.instance.init(YkBootConstants.application, ActivityWelcome.class, new FirstActivityCallBack() {
            @Override
            public void beforeOnCreate(String activityName) {
                // The name and the time are stored before either project starts.
                YkBootManager.instance.setFirstActivityName(activityName);
                YkBootManager.instance.setFirstActivityCreateTime(System.currentTimeMillis());
                YkBootManager.instance.startFirstActivityBlockBootProject(activityName, null);
                // The delay project is the fourth and last one the main process counts.
                YkBootManager.instance.startDelayProject(activityName, null);
            }
        });
    }
}
