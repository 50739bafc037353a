/*
 * Records analytics events dispatched to one static plugin and fans them out to observers. On each
 * dispatch the plugin builds a UTDataItem and hands it to whichever monitor was constructed last,
 * since each constructor overwrites defaultPlugin.monitor. The monitor prepends items to an
 * in-memory list and notifies observers over a copy of the observer list. The attention-id getter
 * and setter are instance methods but read and write the shared static plugin, so they affect
 * every monitor.
 */
package com.youku.phone.pandora.ex.utviewer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.plugin.IYkUtPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UTPluginMonitor {
    public static YkUtPluginImpl defaultPlugin = new YkUtPluginImpl();
    public static boolean enabled = false;

    public interface DataChangeObserver {
        void onNewData(UTDataItem data);
        void onDataCleared();
    }

    public static class YkUtPluginImpl implements IYkUtPlugin {

        /**
         * The private constructor means instances are made only inside UTPluginMonitor, which
         * creates defaultPlugin; its monitor stays null until a UTPluginMonitor is constructed.
         */
        private YkUtPluginImpl() {
            this.monitor = null;
        }

        public UTPluginMonitor monitor;
        public int[] attentionEventIds = {
                2001,
                2101,
                2201,
                12002,
                12003
        };

        @Override
        public int[] getAttentionEventIds() {
            return attentionEventIds;
        }

        @Override
        public void onEventDispatch(String pageName, int eventId, String arg1,
                                    String arg2, String arg3, Map<String, String> params) {
            // Events dispatched before any monitor exists are not recorded.
            if(monitor != null) {
                UTDataItem data = new UTDataItem(pageName, eventId, arg1, arg2, arg3, params);
                monitor.addDataItem(data);
            }

            // Recording above happens regardless of Logger.a; everything below runs only when it
            // is true.
            if (!Logger.a) {
                return;
            }

            String log = String.format("eventId = %s, \tpageName = %s, arg = (%s, %s, %s)", eventId,
                    pageName, arg1, arg2, arg3);

            if (eventId == AnalyticsAgent.EVENT_PAGE) {
                String spm = getArg("spm-cnt", params);
                String spmUrl = getArg("spm-url", params);
                String spmPre = getArg("spm-pre", params);
                String.format("%s\nspm = %s, spm-url = %s, spm-pre = %s", log, spm, spmUrl, spmPre);
            }

            if (params != null && params.containsKey("expdata")) {
                try {
                    JSONArray expArray = JSON.parseArray(params.get("expdata"));
                    if (expArray != null && expArray.size() > 0) {
                        Map<String, String> tmpMap = new HashMap<>(params);
                        tmpMap.remove("expdata");
                        tmpMap.toString();
                        for (int i = 0; i < expArray.size(); ++i) {
                            expArray.getJSONObject(i).getString("spm");
                            expArray.getJSONObject(i).toJSONString();
                        }
                    } else {
                        params.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(params != null){
                params.toString();
            }
        }

        public static String getArg(String key, Map<String,String> arg) {
            // Returns the text "null" when the map is null, the key is null or empty, or the key
            // has no value, so callers never get a null: getArg("spm-cnt", null) yields "null".
            return arg == null || TextUtils.isEmpty(key) || arg.get(key) == null ? "null" : arg.get(key);
        }
    }

    public int[] getAttentionEventIds() {
        return defaultPlugin.attentionEventIds;
    }

    public void setAttentionEventIds(int []ids){
        // A null array is stored as an empty one, so getAttentionEventIds never returns null after
        // this call.
        if(ids == null) {
            defaultPlugin.attentionEventIds = new int[]{};
        } else {
            defaultPlugin.attentionEventIds = ids;
        }
    }

    /**
     * Newest item sits at index 0; within this class items are removed only by clearData, so the
     * list grows with every recorded event.
     */
    public LinkedList<UTDataItem> dataItems = new LinkedList<>();
    public ArrayList<DataChangeObserver> dataObservers = new ArrayList<>();
    public final Context context;

    public UTPluginMonitor(Context context) {
        this.context = context;
        // Makes this monitor the plugin's single target, replacing any earlier monitor.
        defaultPlugin.monitor = this;
    }

    /** The recorded items, newest first. */
    public List<UTDataItem> getData() {
        return dataItems;
    }

    public void addDataChangeObserver(DataChangeObserver observer) {
        // Null and already-registered observers are ignored, so each observer is called once per
        // event.
        if (observer != null && !dataObservers.contains(observer)) {
            dataObservers.add(observer);
        }
    }

    public void removeDataChangeObserver(DataChangeObserver observer) {
        dataObservers.remove(observer);
    }

    /** Drops every recorded item and tells the observers. */
    public void clearData() {
        dataItems.clear();
        // Iterating a copy lets an observer add or remove observers inside its callback; unlike
        // addDataItem, an exception from one observer here propagates and skips the rest.
        for (DataChangeObserver observer : new ArrayList<>(dataObservers)) {
            observer.onDataCleared();
        }
    }

    private void addDataItem(UTDataItem data) {
        if(Logger.a) {
            Logger.f("UTPluginMonitor", "addDataItem: data=" + data);
        }

        // The item is stored before any observer is told, so an observer reading getData already
        // sees it at index 0.
        dataItems.addFirst(data);

        // notify every observer; an exception thrown by one observer is logged
        // and the remaining observers are still notified.
        for(DataChangeObserver observer : new ArrayList<>(dataObservers)) {
            try {
                observer.onNewData(data);
            } catch (Exception e) {
                Logger.i("UTPluginMonitor", "addDataItem: exception in observer. " + e.getMessage(), e);
            }
        }
    }

}
