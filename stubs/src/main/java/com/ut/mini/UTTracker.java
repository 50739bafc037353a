// Stand-in for the UT (UserTrack) analytics SDK (not served): records sent hits, global and page properties
// and exposure tags in memory and to android.util.Log.
package com.ut.mini;

import android.util.Log;
import android.view.View;

import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";

    /** Every hit given to send(), with the global properties merged in at send time. */
    public final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Map<String, String> globalProperties = Collections.synchronizedMap(new HashMap<String, String>());
    /** Page properties and names keyed by the page object the caller passes. */
    public final Map<Object, Map<String, String>> pageProperties = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, String>>());
    public final Map<Object, String> pageNames = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    /** Exposure tags per view: arg1, spm/page and params. */
    public final Map<View, Object[]> exposureTags = Collections.synchronizedMap(new WeakHashMap<View, Object[]>());
    /** Log of exposure refresh requests ("all", a page name, or viewId@page). */
    public final List<String> exposureRefreshes = Collections.synchronizedList(new ArrayList<String>());

    /** Records the hit after letting registered UT plugins that attend to its event id add properties. */
    public void send(Map<String, String> hit) {
        Map<String, String> record = new HashMap<>(globalProperties);
        if (hit != null) {
            record.putAll(hit);
        }
        int eventId;
        try {
            eventId = Integer.parseInt(String.valueOf(record.get("_field_event_id")));
        } catch (NumberFormatException e) {
            eventId = 0;
        }
        for (UTPlugin plugin : UTPluginMgr.getInstance().getPlugins()) {
            if (UTPlugin.isEventIDInRange(plugin.getAttentionEventIds(), eventId)) {
                Map<String, String> extra = plugin.onEventDispatch(record.get("_field_page"), eventId,
                        record.get("_field_arg1"), record.get("_field_arg2"), record.get("_field_arg3"),
                        new HashMap<>(record));
                if (extra != null) {
                    record.putAll(extra);
                }
            }
        }
        sentHits.add(record);
        Log.i(TAG, "send " + record);
    }

    public void setGlobalProperty(String key, String value) {
        if (key == null) {
            return;
        }
        globalProperties.put(key, value);
        Log.d(TAG, "setGlobalProperty " + key + "=" + value);
    }

    public void removeGlobalProperty(String key) {
        globalProperties.remove(key);
        Log.d(TAG, "removeGlobalProperty " + key);
    }

    public String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public void pageAppear(Object page, String pageName) {
        if (page != null) {
            pageNames.put(page, pageName);
        }
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
        Log.d(TAG, "pageAppear " + pageName);
    }

    public void updatePageName(Object page, String pageName) {
        if (page != null) {
            pageNames.put(page, pageName);
        }
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        synchronized (pageProperties) {
            Map<String, String> props = pageProperties.get(page);
            if (props == null) {
                props = new HashMap<>();
                pageProperties.put(page, props);
            }
            props.putAll(properties);
        }
    }

    public Map<String, String> getPageProperties(Object page) {
        Map<String, String> props = page == null ? null : pageProperties.get(page);
        return props == null ? null : new HashMap<>(props);
    }

    public void skipPageBackForever(Object page, boolean skip) {
        Log.d(TAG, "skipPageBackForever " + page + " " + skip);
    }

    public void setExposureTag(View view, String arg1, String spmPage, Map<String, String> params) {
        if (view == null) {
            return;
        }
        exposureTags.put(view, new Object[]{arg1, spmPage, params == null ? null : new HashMap<>(params)});
    }

    public void refreshExposureData() {
        exposureRefreshes.add("all");
    }

    public void refreshExposureData(String pageName) {
        exposureRefreshes.add(String.valueOf(pageName));
    }

    public void refreshExposureDataByViewId(String viewId, String pageName) {
        exposureRefreshes.add(viewId + "@" + pageName);
    }
}
