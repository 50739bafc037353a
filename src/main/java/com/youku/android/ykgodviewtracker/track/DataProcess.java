/*
 * Turns a tracked click into an analytics event. processAutoClick filters the view's params into
 * string pairs and takes the control name from arg1. It then sends either a custom or a control
 * hit through the manager's dataCommit. reportNullParam raises an AppMonitor failure, labelled
 * with the view's class chain, when the click has no control name or no params.
 */
package com.youku.android.ykgodviewtracker.track;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTPageHitHelper;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;

import java.util.HashMap;
import java.util.Map;

public class DataProcess {
    /**
     * 自动上报点击事件
     */
    public synchronized static void processAutoClick(View curView, Map<String,Object> trackerParams) {
        // The method is synchronized on the class, so two clicks are processed one at a time and
        // cannot both run the lazy dataCommit setup below.
        long clickTime = System.currentTimeMillis();
        long duration =  GlobalsContext.lastTrackTime;
        String controlName = "";
        YKTrackerManager instance = YKTrackerManager.getInstance();
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // Only String values are copied. The arg1 value becomes the control name, and clicktest
        // and autotest keys in any case are dropped. Example: {arg1:"btn", spm:"a.b",
        // clicktest:"1", n:5} gives controlName "btn" and {spm:"a.b"}, and autoclk=1 is added
        // below.
        Map<String, String> newTrackerParams = new HashMap<>(trackerParams.size());
        for (Map.Entry<String, Object> entry : trackerParams.entrySet()) {
            if(entry.getValue() instanceof String){
                if ("arg1".equalsIgnoreCase(entry.getKey())) {
                    controlName = (String) entry.getValue();
                } else if (!"clicktest".equalsIgnoreCase(entry.getKey())
                    && !"autotest".equalsIgnoreCase(entry.getKey())) {
                    newTrackerParams.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        newTrackerParams.put("autoclk", "1");
        // Routing tests the raw keys case-sensitively. A "ClickTest" key is therefore filtered out
        // above but still leads to a control hit. An isWeex key with a String value stays in the
        // params.
        if (trackerParams.containsKey("clicktest")||trackerParams.containsKey("isWeex")) {
            // A DataCommitImpl is created only when no IDataCommit is already set on the manager;
            // otherwise the one already set is used.
            if (instance.dataCommit == null) {
                instance.dataCommit = new DataCommitImpl();
            }
            instance.dataCommit.commitCustomEvent(pageName,
                19999, "autoclk", "", "",
                newTrackerParams);
        } else {
            if (instance.dataCommit == null) {
                instance.dataCommit = new DataCommitImpl();
            }
            instance.dataCommit.commitClickEvent(pageName, controlName,
                newTrackerParams);
        }
        // Checked after the send, so a click with no arg1 value is still committed and is also
        // reported with code -100.
        if (TextUtils.isEmpty(controlName) || newTrackerParams.isEmpty()) {
            reportNullParam(curView, "", "-100", "all tracker data is null");
        }
    }

    public static void reportNullParam(View curView, String laName, String errorCode, String errorMessage) {
        // Dereferences curView before the switch check, so a null view throws even when error
        // reporting is off.
        curView.toString();
        if (!GlobalsContext.enableErrorReport) {
            return;
        }
        // An empty laName is replaced by the view's class chain, e.g.
        // "TextView->LinearLayout->DecorView".
        if (TextUtils.isEmpty(laName)) {
            laName = curView.getClass().getSimpleName();
            ViewParent parent = curView.getParent();
            // Climbs parents until a class whose simple name is DecorView is reached, or the
            // parent is no longer a View.
            while (parent instanceof View) {
                laName = laName + "->" + parent.getClass().getSimpleName();
                if ("DecorView".equalsIgnoreCase(parent.getClass().getSimpleName())) {
                    break;
                }
                parent = parent.getParent();
            }
        }
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // Filed under youku_analytics and YKGodViewTracker.param.null, with laName as the argument
        // together with the code and message.
        AppMonitor.Alarm.commitFail("youku_analytics", "YKGodViewTracker.param.null", laName, errorCode, errorMessage);
    }
}
