/*
 * Base for activity delegates: setDelegatedContainer casts the container to BaseActivity and
 * subscribes the delegate on its event bus, and the activity-destroy event removes the
 * subscription again. The resume, pause and restart handlers are empty hooks.
 */
package com.eldedex.tcbasecommon.general;

import com.eldedex.tcbasecommon.pagearch.delegate.IDelegate;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;

/**
 * 分发器基类: registers itself on the activity's event bus and
 * unregisters when the activity is destroyed.
 */
public class BaseDelegate implements IDelegate {

    public BaseActivity activity;

    @Override
    public void setDelegatedContainer(Object container) {
        // A container that is not a BaseActivity throws ClassCastException; a null or finishing
        // activity leaves activity unset and registers nothing.
        BaseActivity baseActivity = (BaseActivity) container;
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        activity = baseActivity;
        activity.registerDelegate(this);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume")
    public void onActivityResume(Event event) {

    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause")
    public void onActivityPause(Event event) {

    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_restart")
    public void onActivityRestart(Event event) {

    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy")
    public void onActivityDestroy(Event event) {
        // Guarded so that a second destroy event, or a delegate that never registered, does
        // nothing.
        if (activity != null && activity.eventBus != null && activity.eventBus.isRegistered(this)) {
            activity.eventBus.unregister(this);
        }
    }
}
