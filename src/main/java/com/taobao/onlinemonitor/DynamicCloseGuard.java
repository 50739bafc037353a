/*
 * Proxy handler that turns the throwable in args[1] into a dfcode stack string for each
 * intercepted call. It reports the string as a "Close" event to each non-null entry in the
 * monitor's statistics list, logs and counts it in debug mode, and then forwards the call to the
 * target.
 */
package com.taobao.onlinemonitor;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class DynamicCloseGuard extends BaseDynamicProxy {

    public DynamicCloseGuard(OnLineMonitor monitor) {
        super(monitor);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        try {
            if (monitor != null) {
                String dfcode = null;
                // args[1] carries the throwable recorded where the resource was opened
                if (args[1] != null) {
                    // dfcode stays null when args[1] is null; statistics then receive null, and
                    // the log and count steps skip it.
                    dfcode = OnLineMonitor.formatStackTrace(((Throwable) args[1]).getStackTrace(), 2, 15);
                }
                if (monitor.onlineStatisticsList != null) {
                    // The list size is read once before the loop.
                    int size = monitor.onlineStatisticsList.size();
                    for (int i = 0; i < size; i++) {
                        OnlineStatistics statistics = monitor.onlineStatisticsList.get(i);
                        if (statistics != null) {
                            statistics.onBlockOrCloseGuard(monitor.currentContextName, 1, "Close", monitor.currentContextInfo, Thread.currentThread().getName(), dfcode, 0);
                        }
                    }
                }
                if (OnLineMonitor.isDebug) {
                    if (dfcode != null) {
                        Log.e("OnLineMonitor", "未及时关闭的句柄：\n" + dfcode.replace("</br>", "\n"));
                    }
                }
                // Counts are keyed by the formatted stack string, so identical stacks merge: the
                // first stores 1, and a third occurrence leaves 3.
                if (OnLineMonitor.isDebug && monitor.statisticsHolder.closeGuardCountMap != null && !TextUtils.isEmpty(dfcode)) {
                    Integer num = monitor.statisticsHolder.closeGuardCountMap.get(dfcode);
                    if (num != null) {
                        monitor.statisticsHolder.closeGuardCountMap.put(dfcode, num + 1);
                    } else {
                        monitor.statisticsHolder.closeGuardCountMap.put(dfcode, 1);
                    }
                }
                // The target is called only when monitor is non-null; otherwise null is returned.
                result = method.invoke(target, args);
            }
        } catch (Throwable throwable) {

        }
        return result;
    }
}
