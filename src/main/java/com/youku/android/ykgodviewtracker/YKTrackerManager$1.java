package com.youku.android.ykgodviewtracker;

import android.text.TextUtils;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.android.ykgodviewtracker.constants.ConfigDTO;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;

import java.util.Map;

/**
 * Applies a remote switch update to the global flags each time the namespace changes.
 */
class YKTrackerManager$1 implements  OrangeConfigListenerV1 {

    @Override
    public void onConfigUpdate(String namespace, boolean isNeedClear) {
        Map<String, String> switchConfigMap = OrangeConfigImpl.k.e("ykgodviewtracker_android_switch");
        // parseBoolean yields false for a missing key or any value other than "true" (ignoring
        // case), so an absent key switches that feature off.
        GlobalsContext.enableTrack = Boolean.parseBoolean(switchConfigMap.get("trackerOpen"));
        GlobalsContext.enableAccessibilityTrack = Boolean.parseBoolean(switchConfigMap.get("trackerClickOpen"));
        GlobalsContext.enableExposureTrack = Boolean.parseBoolean(switchConfigMap.get("trackerExposureOpen"));
        GlobalsContext.debugMode = Boolean.parseBoolean(switchConfigMap.get("omitOpen"));
        GlobalsContext.enableErrorReport = Boolean.parseBoolean(switchConfigMap.get("appMonitorOpen"));
        String configJson = switchConfigMap.get("configJson");
        String pageListJson = switchConfigMap.get("pageList");

        boolean oldTrackerOpen = GlobalsContext.enableTrack;
        boolean oldTrackerClick = GlobalsContext.enableAccessibilityTrack;
        boolean oldTrackerExposure = GlobalsContext.enableExposureTrack;
        boolean oldOmitOpen = GlobalsContext.debugMode;
        boolean oldAppMonitor = GlobalsContext.enableErrorReport;
        // Missing or empty configJson leaves the filter keys untouched. A parsed config replaces
        // the whole list, including the default pagename and arg1.
        if (!TextUtils.isEmpty(configJson)) {
            ConfigDTO configDTO = JSON.parseObject(configJson, ConfigDTO.class);
            if (configDTO != null) {
                GlobalsContext.keys.clear();
                GlobalsContext.keys.addAll(configDTO.utFilterKeyList);
            }

        }

        if (!TextUtils.isEmpty(pageListJson)) {
            JSONArray pageList = JSON.parseArray(pageListJson);
            if (pageList != null && pageList.size() > 0) {
                for (Object pageName : pageList) {
                }
            }
        }

        LogField.APPVERSION.toString();
        throw null;
    }
}
