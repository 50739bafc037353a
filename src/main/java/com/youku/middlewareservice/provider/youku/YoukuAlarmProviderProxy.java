package com.youku.middlewareservice.provider.youku;

import com.youku.appalarm.AppAlarm;

/** Static facade over the app alarm reporter. */
public class YoukuAlarmProviderProxy {
    public static void alarm(String bizType, String clientCode, String clientMsg) {
        AppAlarm.reportAlarm(bizType, clientCode, clientMsg);
    }
}
