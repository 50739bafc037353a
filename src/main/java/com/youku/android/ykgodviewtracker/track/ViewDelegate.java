/*
 * Accessibility delegate that turns click events into auto-click tracking. It reads the host's
 * tags: -9001 as the params map, -9002 as the control name and -9003 as the module id. It checks
 * the module's clickEnable flag and hands off to DataProcess.processAutoClick. Failures are
 * swallowed, and the event always continues to the default delegate.
 */
package com.youku.android.ykgodviewtracker.track;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;

import java.util.Map;

public class ViewDelegate extends View.AccessibilityDelegate {
    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Only TYPE_VIEW_CLICKED is tracked, and only while the global accessibility switch is on.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && GlobalsContext.enableAccessibilityTrack) {
            host.toString();
            try {
                Object paramsObject = host.getTag(-9001);
                Map<String, Object> params = null;
                // A tag that is not a Map leaves params null. processAutoClick then throws on it,
                // and the catch below drops the event.
                if (paramsObject instanceof Map) {
                    params = (Map<String, Object>)paramsObject;
                }
                Object controlNameObject = host.getTag(-9002);
                String controlName = null;
                if (controlNameObject instanceof String) {
                    controlName = (String)controlNameObject;
                } else if (controlNameObject != null) {
                    controlName = String.valueOf(controlNameObject);
                }
                if (!TextUtils.isEmpty(controlName)) {
                    // A -9003 tag that is not a String throws ClassCastException here, which the
                    // catch also absorbs.
                    String moduleId = (String) host.getTag(-9003);
                    YKTrackerManager.getInstance();
                    ModuleConfig moduleConfig = YKTrackerManager.moduleConfigs.get(moduleId);
                    if (moduleConfig == null) {
                        moduleConfig = new ModuleConfig.Builder().build();
                    }
                    moduleConfig.toString();
                    if (moduleConfig.clickEnable) {
                        DataProcess.processAutoClick(host, params);
                    }
                }
            } catch (Throwable tr) {
                tr.toString();
            }
        }
        // Always reached, so tracking never stops the platform's own accessibility handling.
        super.sendAccessibilityEvent(host, eventType);
    }
}
