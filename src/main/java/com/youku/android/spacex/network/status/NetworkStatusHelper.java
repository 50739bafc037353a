/*
 * Process-wide holder of the latest network readings: a cellular signal level set by a telephony
 * listener, a Wi-Fi level bucketed from RSSI, and device and app traffic rates in a
 * NetSpeedStatus. Construction registers the listener, creates the traffic baselines and samples
 * once. Each later updateNetworkStatus call turns the byte-counter change since the previous call
 * into KB/s and advances the baselines. NetworkMonitor drives the updates and replaces or clears
 * the instance, and readers use the public fields without locking.
 */
package com.youku.android.spacex.network.status;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.youku.android.pulsex.PulseX;
import com.youku.android.spacex.SpaceX;
import com.youku.android.spacex.config.NetworkOrangeConfig;
import com.youku.android.spacex.util.AppUtil;

/**
 * 网络状态判断
 *
 */
public class NetworkStatusHelper {

    /**
     * 蜂窝网络信号强度等级，取自SignalStrength.getLevel()，0~4
     */
    public int cellularLevel;

    /**
     * WIFI强度 -1=无wifi连接，0=弱到不行，1=微弱，2=较弱，3=较强，4=最强
     */
    public int wifiLevel;

    /**
     * Null after the monitor stops; updateNetworkStatus then leaves the speeds as they were.
     */
    public NetSpeedStatus netSpeedStatus;

    /**
     * Kept so NetworkMonitor.endMonitor can unregister it with LISTEN_NONE.
     */
    public PhoneStateListener phoneStateListener;
    /**
     * Volatile for the double-checked locking in getInstance; NetworkMonitor.startMonitor sets it
     * to null to force a rebuild.
     */
    public static volatile NetworkStatusHelper instance;

    /**
     * The first call constructs the helper, which registers the listener and takes the traffic
     * baselines. NetworkMonitor.startMonitor drops the old helper first, so each start constructs.
     */
    public static NetworkStatusHelper getInstance() {
        if (instance == null) {
            // The second null check under the lock stops two racing threads from both constructing
            // and registering two listeners.
            synchronized (NetworkStatusHelper.class) {
                if (instance == null) {
                    instance = new NetworkStatusHelper();
                }
            }
        }
        return instance;
    }

    public NetworkStatusHelper() {
        if (phoneStateListener == null) {
            //继承PhoneStateListener后重写其中的方法
            phoneStateListener = new PhoneStateListener() {

                /**
                 * 重写此方法可以获得更新后的信号
                 *
                 * @param signalStrength 信号
                 */
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    if (signalStrength == null) {
                        return;
                    }
                    // Any exception leaves the previous level in place.
                    try {
                        cellularLevel = signalStrength.getLevel();// 获取当前的手机信号强度等级0，1，2，3，4
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSignalStrengthsChanged(signalStrength);
                }
            };
        }

        //获取TelephonyManager管理者对象
        Context context = PulseX.getInstance().getApplicationContext();
        // Without an application context no listener is registered, so cellularLevel stays 0.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) PulseX.getInstance().getApplicationContext()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            //设置监听,并设置监听方法
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }

        // NetSpeedStatus takes its baselines when constructed, so this first update covers only
        // bytes moved between the two counter reads.
        netSpeedStatus = new NetSpeedStatus();
        updateNetworkStatus();
    }

    /**
     * 更新网络状态
     */
    public void updateNetworkStatus() {
        //更新wifi强度
        Context context = PulseX.getInstance().getApplicationContext();
        // Without a context wifiLevel keeps its previous value.
        if (context != null) {
            //WIFI连接
            if (NetworkUtil.g(context)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int rssi = wifiManager.getConnectionInfo().getRssi();
                // RSSI buckets, e.g. -45 gives 4, -50 gives 3, -75 gives 2 and -90 gives 1; -100
                // or lower, and 0 or above, give 0.
                if (rssi > -50 && rssi < 0) { //最强
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", "最强");
                    wifiLevel = 4;
                } else if (rssi > -70 && rssi <= -50) {//较强
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", "较强");
                    wifiLevel = 3;
                } else if (rssi > -80 && rssi <= -70) {//较弱
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", "较弱");
                    wifiLevel = 2;
                } else if (rssi > -100 && rssi <= -80) {//微弱
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", "微弱");
                    wifiLevel = 1;
                } else {//弱
                    if (SpaceX.logEnabled)
                        Log.e("SpaceXNetWorkMonitor", "弱到不行");
                    wifiLevel = 0;
                }
            } else { //非wifi连接
                if (SpaceX.logEnabled)
                    Log.e("SpaceXNetWorkMonitor", "无wifi连接");
                wifiLevel = -1;
            }
        }

        //更新蜂窝网络上网流量
        NetSpeedStatus status = netSpeedStatus;
        if (status != null) {
            //按检测周期把字节差换算为KB/s
            int divisor = NetworkOrangeConfig.getInstance().getNetworkCheckPeriod() * 1024;
            long totalRxBytes = TrafficStats.getTotalRxBytes();
            long totalTxBytes = TrafficStats.getTotalTxBytes();
            if (totalRxBytes != TrafficStats.UNSUPPORTED && status.lastTotalRxBytes != TrafficStats.UNSUPPORTED) {
                // totalSpeed holds raw received bytes here, gains sent bytes below and is divided
                // once at the end; e.g. rx 30720 and tx 10240 with divisor 5120 give download 6,
                // upload 2 and total 8.
                status.totalSpeed = totalRxBytes - status.lastTotalRxBytes;
                status.downLoadSpeed = status.totalSpeed / divisor;
            } else {
                // If either receive reading is UNSUPPORTED, download is -1 and the total counts
                // only sent bytes.
                status.downLoadSpeed = -1L;
                status.totalSpeed = 0L;
            }
            if (totalTxBytes != TrafficStats.UNSUPPORTED && status.lastTotalTxBytes != TrafficStats.UNSUPPORTED) {
                long txBytes = totalTxBytes - status.lastTotalTxBytes;
                status.upLoadSpeed = txBytes / divisor;
                status.totalSpeed = txBytes + status.totalSpeed;
            } else {
                status.upLoadSpeed = -1L;
            }
            // Baselines advance even when a reading was UNSUPPORTED, so the next call also reports
            // -1 for that direction even if its new reading is valid.
            status.lastTotalRxBytes = totalRxBytes;
            status.lastTotalTxBytes = totalTxBytes;
            status.totalSpeed = status.totalSpeed / divisor;
            int uid = AppUtil.getPhoneAppUid();
            // A uid of 0 or less leaves the app speeds and app baselines unchanged.
            if (uid > 0) {
                long uidRxBytes = TrafficStats.getUidRxBytes(uid);
                long uidTxBytes = TrafficStats.getUidTxBytes(uid);
                if (uidRxBytes != TrafficStats.UNSUPPORTED && status.lastUidRxBytes != TrafficStats.UNSUPPORTED) {
                    status.appDownLoadSpeed = (uidRxBytes - status.lastUidRxBytes) / divisor;
                } else {
                    status.appDownLoadSpeed = -1L;
                }
                if (uidTxBytes != TrafficStats.UNSUPPORTED && status.lastUidTxBytes != TrafficStats.UNSUPPORTED) {
                    status.appUpLoadSpeed = (uidTxBytes - status.lastUidTxBytes) / divisor;
                } else {
                    status.appUpLoadSpeed = -1L;
                }
                status.lastUidRxBytes = uidRxBytes;
                status.lastUidTxBytes = uidTxBytes;
            }
        }

    }

}
