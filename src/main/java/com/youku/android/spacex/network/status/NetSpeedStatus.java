/*
 * Latest device and app traffic rates plus byte-counter baselines; the baselines are read when an
 * instance is created, and NetworkStatusHelper.updateNetworkStatus fills the rates and advances
 * them.
 */
package com.youku.android.spacex.network.status;

import android.net.TrafficStats;

import com.youku.android.spacex.util.AppUtil;

/**
 * 上网流量状态
 *
 */
public class NetSpeedStatus {
    public long downLoadSpeed;
    public long upLoadSpeed;
    public long appDownLoadSpeed;
    public long appUpLoadSpeed;
    public long totalSpeed;

    public long lastTotalRxBytes = TrafficStats.getTotalRxBytes();
    public long lastTotalTxBytes = TrafficStats.getTotalTxBytes();
    public long lastUidRxBytes;
    public long lastUidTxBytes;
    {
        int uid = AppUtil.getPhoneAppUid();
        // A uid of 0 or less leaves the app baselines at 0.
        if (uid > 0) {
            lastUidRxBytes = TrafficStats.getUidRxBytes(uid);
            lastUidTxBytes = TrafficStats.getUidTxBytes(uid);
        }
    }
}
