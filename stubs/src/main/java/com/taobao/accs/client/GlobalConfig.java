// Stand-in for the ACCS push-channel SDK (not served): global switches, kept as given.
package com.taobao.accs.client;

import android.content.Context;

public class GlobalConfig {
    public static volatile boolean enableCookie = true;
    public static volatile boolean enableForeground = true;
    public static volatile boolean channelReuse = true;
    public static volatile Object channelReuseExtra;

    public static void setEnableForground(Context context, boolean enable) {
        GlobalClientInfo.setContext(context);
        enableForeground = enable;
    }

    public static void setChannelReuse(boolean reuse, Object extra) {
        channelReuse = reuse;
        channelReuseExtra = extra;
    }
}
