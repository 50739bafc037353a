/*
 * Periodic task that refreshes NetworkStatusHelper and, when the remote flag "enableNetworkUT" is
 * on, passes its speeds and signal levels to AnalyticsAgent under the current page name.
 * changeMonitorStatus drives a shared running flag. Starting rebuilds the helper, sets the delay
 * from the check period and commits the task, and done recommits it after each run while running
 * stays true. Stopping clears the flag, unregisters the signal listener and nulls the helper's
 * speed status, so a run that still executes does nothing.
 */
package com.youku.android.spacex.network.status;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.utils.UtSdkTools;
import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.Task;
import com.youku.android.spacex.SpaceX;
import com.youku.android.spacex.config.NetworkOrangeConfig;
import com.youku.android.spacex.config.OrangeConfig;

import java.util.HashMap;

/**
 * 网络状态检测
 */
public class NetworkMonitor extends Task {

    public static final class NetworkTestHolder {
        public static final NetworkMonitor monitor = new NetworkMonitor();
        /**
         * Shared start/stop flag read by every static method; set only in checkStatus and cleared
         * only in endMonitor.
         */
        public static boolean running = false;
    }

    public static int getNetWorkMonitorDelayTime() {
        return NetworkTestHolder.monitor.getDelayTime();
    }

    /**
     * 改变网络监测开关
     *
     * @param isOpen
     */
    public static void changeMonitorStatus(boolean isOpen) {
        // With the remote switch off, a running monitor is stopped regardless of isOpen.
        if (NetworkOrangeConfig.getInstance().isNetworkMonitorEnabled()) {
            if (isOpen) {
                if (!NetworkTestHolder.running) {
                    NetworkTestHolder.monitor.checkStatus(true);
                }
            } else {
                if (NetworkTestHolder.running) {
                    NetworkTestHolder.monitor.checkStatus(false);
                }
            }
        } else {
            if (NetworkTestHolder.running) {
                NetworkTestHolder.monitor.checkStatus(false);
            }
        }
    }

    /**
     * Synchronized on the monitor and rechecks running, so two concurrent start calls cannot both
     * start it; isOpen with the switch off also ends in endMonitor.
     */
    private synchronized void checkStatus(boolean isOpen) {
        if (isOpen && NetworkOrangeConfig.getInstance().isNetworkMonitorEnabled()) {
            if (!NetworkTestHolder.running) {
                NetworkTestHolder.running = true;
                startMonitor();
            }
        } else {
            endMonitor();
        }
    }

    /**
     * Returns -1 when the switch is off or the monitor is not running.
     */
    public static int getNetworkMonitorTaskId() {
        if (NetworkOrangeConfig.getInstance().isNetworkMonitorEnabled() && NetworkTestHolder.running) {
            return NetworkTestHolder.monitor.getTaskID();
        }
        return -1;
    }

    public static boolean isNetWorkMonitorRunning() {
        return NetworkTestHolder.running;
    }

    @Override
    public void run() {
        super.run();
        // After endMonitor clears the flag, a run that still executes skips sampling and
        // reporting.
        if (NetworkTestHolder.running) {
            NetworkStatusHelper.getInstance().updateNetworkStatus();
            OrangeConfig config = NetworkOrangeConfig.getInstance();

            if (config.getBoolean(config.getNamespace(), "enableNetworkUT", "0")) {
                NetworkStatusHelper helper = NetworkStatusHelper.getInstance();
                // Shares the monitor lock with checkStatus, so endMonitor cannot null
                // netSpeedStatus between this null check and the reads below.
                synchronized (this) {
                if (helper.netSpeedStatus != null) {
                    HashMap<String, String> values = new HashMap<>();
                    boolean hasSpeedStatus = helper.netSpeedStatus != null;
                    if (hasSpeedStatus) {
                        values.put("downLoadSpeed", "" + helper.netSpeedStatus.downLoadSpeed);
                        values.put("upLoadSpeed", "" + helper.netSpeedStatus.upLoadSpeed);
                        values.put("ykDownLoadSpeed", "" + helper.netSpeedStatus.appDownLoadSpeed);
                        values.put("ykUpLoadSpeed", "" + helper.netSpeedStatus.appUpLoadSpeed);
                        values.put("totalSpeed", "" + helper.netSpeedStatus.totalSpeed);
                        values.put("cellularLevel", "" + helper.cellularLevel);
                        values.put("wifiLevel", "" + helper.wifiLevel);
                    }
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", values.toString());

                    HashMap<String, String> pageInfo = UtSdkTools.currentPageInfo;
                    String pageName = null;
                    if (pageInfo != null) {
                        pageName = pageInfo.get("page_name");
                    }
                    // Falls back to "default.default" when the page info is absent or has no
                    // non-empty page_name.
                    if (TextUtils.isEmpty(pageName)) {
                        pageName = "default.default";
                    }
                    AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, "ShortVideoNetWorkTest", null, null, values);
                }
                }
            }
        }
    }

    @Override
    public String getName() {
        return "SpaceXNetWorkMonitor";
    }

    private void startMonitor() {
        if (SpaceX.logEnabled)
            Log.e("SpaceXNetWorkMonitor", "initTime: " + NetworkOrangeConfig.getInstance().getNetworkCheckPeriod());
        // Drops a helper that endMonitor stopped and creates a new one. That registers the signal
        // listener and takes the traffic baselines.
        NetworkStatusHelper.instance = null;
        NetworkStatusHelper.getInstance();

        // The check period is in seconds; e.g. 5 gives a delay of 5000 ms.
        delayTime = NetworkOrangeConfig.getInstance().getNetworkCheckPeriod() * 1000;
        commit();
    }

    private void endMonitor() {
        // Cleared first so done stops recommitting and later runs become no-ops.
        NetworkTestHolder.running = false;
        // If no helper exists yet this constructs one, which registers a listener that the lines
        // below then remove.
        NetworkStatusHelper helper = NetworkStatusHelper.getInstance();
        if (helper.phoneStateListener != null && PulseX.getInstance().getApplicationContext() != null) {
            TelephonyManager tm = (TelephonyManager) PulseX.getInstance().getApplicationContext()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            //取消监听
            if (tm != null) {
                tm.listen(helper.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        // With the status gone, updateNetworkStatus skips the traffic math and run skips the
        // report.
        helper.netSpeedStatus = null;
    }

    @Override
    public void done() {
        // Recommitting after each run forms the periodic loop, which ends once running is false.
        if (NetworkTestHolder.running) {//正运行情况下
            commit();
        }
    }
}
