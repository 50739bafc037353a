package com.youku.analytics.plugin;

import java.util.Map;

/**
 * An app-side UT listener fed by YkUtPluginManager with every hit whose event id is in
 * getAttentionEventIds() (-1 = all).
 */
public interface IYkUtPlugin {

    int[] getAttentionEventIds();

    /** params is a copy shared by all plugins of one hit; changes do not reach the sent hit. */
    void onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params);
}
