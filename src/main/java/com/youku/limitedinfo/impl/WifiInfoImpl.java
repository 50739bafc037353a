/*
 * Answers Wi-Fi queries with constant values instead of reading device state. Because it extends
 * BaseBizImpl, loading it first triggers that class's static fetch of the Application. The nested
 * holder builds one instance in its static initializer. The constructor builds a broadcast
 * receiver whose handler would pass work to the shared single-thread executor in Constant.
 */
package com.youku.limitedinfo.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.limitedinfo.sdk.Constant;
import com.youku.limitedinfo.api.WifiInfoApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiInfoImpl extends BaseBizImpl implements WifiInfoApi {

    private static AtomicBoolean sHasRegisterMonitor = new AtomicBoolean(false);

    public static class WifiInfoImplHolder {
        static {
            // Runs once, when the holder class is first initialized; the new instance is not
            // stored anywhere.
            new WifiInfoImpl();
        }
    }

    public WifiInfoImpl() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passing the work to Constant.sExecutor moves it off the thread that delivers the
                // broadcast.
                Constant.sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
    }

    @Override
    public String getBSSID() {
        // Returns the same value on every call, whatever the device's network state.
        return "";
    }

    @Override
    public String getMacAddress() throws SecurityException {
        // Returns a fixed address and reads no hardware.
        return "00:00:00:00:00:00";
    }

    @Override
    public String getSSID() {
        // Returns the same value on every call, whatever the device's network state.
        return "";
    }
}
