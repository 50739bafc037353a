// Stand-in for the WindVane hybrid SDK (not served): adds the URL of the last page a WindVane web view
// started to a crash report.
package com.taobao.windvane.extra.ut;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListener {
    private volatile String lastUrl;

    public UTCrashCaughtListner() {
        WVEventService.c().a(new WVEventListener() {
            @Override
            public WVEventResult onEvent(int event, WVEventContext context, Object... params) {
                if (event == 1001 && context != null && context.b != null) {
                    lastUrl = context.b;
                }
                return null;
            }
        });
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        Map<String, Object> info = new HashMap<>();
        if (lastUrl != null) {
            info.put("wv_URL", lastUrl);
        }
        return info;
    }
}
