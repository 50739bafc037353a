/*
 * Process-wide list of method-call handlers, grouped by Context. getInstance creates the one
 * shared instance on first use. getChannelList returns the changeable list for a context and
 * creates it on first use. findChannel looks through that list for a handler whose channelName
 * matches.
 */
package com.melvaro.android.flutter.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelManager {

    public Map<Context, List<BaseMethodChannel>> channelsByContext;

    public static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public ChannelManager() {
        channelsByContext = new HashMap<Context, List<BaseMethodChannel>>();
    }

    /**
     * Returns the first matching handler. It returns null for a null context or when nothing
     * matches. TextUtils.equals also counts two null names as a match.
     */
    public BaseMethodChannel findChannel(Context context, String channelName) {
        if (context == null) {
            return null;
        }

        List<BaseMethodChannel> list = getChannelList(context);

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseMethodChannel channel = list.get(i);
                if (channel != null && TextUtils.equals(channel.channelName, channelName)) {
                    return channel;
                }
            }
        }

        return null;
    }


    /**
     * Synchronized, so two threads asking about a new context cannot each put in their own list.
     * The list returned is the stored one, so adding to it registers a handler. Any lookup,
     * including one from findChannel, leaves an empty entry for that context.
     */
    public final synchronized List<BaseMethodChannel> getChannelList(Context context) {
        List<BaseMethodChannel> list = channelsByContext.get(context);
        if (list == null) {
            list = new LinkedList<BaseMethodChannel>();
            channelsByContext.put(context, list);
        }
        return list;
    }
}
