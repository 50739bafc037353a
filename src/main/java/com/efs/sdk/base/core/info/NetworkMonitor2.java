/*
 * Tracks the current network type as a short label and supplies it to a log protocol's network
 * section. A single instance is created by init, and a handlerWhat message on its background
 * handler makes handleMessage register it for connectivity broadcasts, retrying on failure. Each
 * broadcast hands run to a worker thread, which checks the network-state permission, classifies
 * the active network and stores the label that insertInto later reads.
 */
package com.efs.sdk.base.core.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.efs.sdk.base.core.util.IdGenerator;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.info.provider.LogInfoProvider;
import com.efs.sdk.base.protocol.ILogProtocol;

public final class NetworkMonitor2 extends BroadcastReceiver implements Handler.Callback,
        LogInfoProvider<String>, Runnable {

    /**
     * Shared single instance; getInstance returns null until init has run.
     */
    private static volatile NetworkMonitor2 instance;
    /**
     * Message code the handler uses for registration and its retries.
     */
    public final int handlerWhat = IdGenerator.nextId();
    private Context appContext;
    public Handler handler;
    private int retryCount = 0;

    /**
     * Stays "disconnected" until the first broadcast has been classified by run.
     */
    public String networkType = "disconnected";

    private NetworkMonitor2(Context context) {
        this.appContext = context;
        // The handler runs on the background thread's looper, so registration and retries happen
        // there.
        this.handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper(), this);
    }

    public static void init(Context context) {
        // Only the first call creates the instance; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new NetworkMonitor2(context);
        }
    }

    public static NetworkMonitor2 getInstance() {
        return instance;
    }

    // Registers for connectivity changes, retrying up to three times on failure
    @Override
    public final boolean handleMessage(Message message) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.appContext.registerReceiver(this, intentFilter);

        } catch (Throwable th) {
            Log.warn("WPK.Network", th);
            // The first and second failures each schedule another attempt 6000 ms later; the third
            // failure stops, so registration is tried at most three times in total.
            this.retryCount++;
            if (this.retryCount < 3) {
                this.handler.sendEmptyMessageDelayed(this.handlerWhat, 6000L);
            }
        }

        // Returning true marks the message as handled.
        return true;
    }

    @Override
    public final void insertInto(ILogProtocol ILogProtocol) {
        ILogProtocol.insertInfo("network", "net", this.networkType);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast only triggers reclassification; the work runs on a worker thread rather
        // than in the receiver callback.
        WorkThreadUtil.submit(this);
    }

    @Override
    public final void run() {
        Context sdkContext = this.appContext;
        boolean granted;

        try {
            granted = sdkContext.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
                    sdkContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            // If the permission check itself throws, the network is reported as "denied".
            granted = false;
        }

        String type;
        if (!granted) {
            type = "denied";
        } else {
            NetworkInfo activeNetwork = NetworkUtil.getActiveNetworkInfo(sdkContext);
            if (activeNetwork == null) {
                type = "disconnected";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else {
                // Any active network that is not Wi-Fi is classified by its mobile subtype code.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        type = "5g";
                        break;
                    default:
                        // Unlisted subtypes fall back to their name: "TD-SCDMA", "WCDMA" or
                        // "CDMA2000" in any case map to "3g", an empty name gives "unknown", and
                        // any other name is stored as it is.
                        String subtypeName = activeNetwork.getSubtypeName();
                        if (TextUtils.isEmpty(subtypeName)) {
                            type = "unknown";
                        } else {
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA") ||
                                    subtypeName.equalsIgnoreCase("WCDMA") ||
                                    subtypeName.equalsIgnoreCase("CDMA2000")) {

                                type = "3g";
                            } else {
                                type = subtypeName;
                            }
                        }
                }
            }
        }
        // insertInto reads this field, so each log gets the label from the most recent
        // classification.
        this.networkType = type;
        Log.info("WPK.Network", "network change: " + this.networkType);
    }
}
