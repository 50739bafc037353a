/*
 * Publishes the device OAID and an ad channel id as global properties on the UTAnalytics default
 * tracker. run first sets the OAID cached in SharedPreferences, so a value from an earlier launch
 * is available at once. Meanwhile a separate thread waits 3 seconds, fetches a fresh value from
 * OpenDeviceId.b, caches it and sets the property again, overwriting the earlier one. The HumeSDK
 * channel id is read on the calling thread.
 */
package com.youku.phone.boot.task;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.openid.OpenDeviceId;
import com.bytedance.hume.readapk.HumeSDK;
import com.ut.mini.UTAnalytics;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;

/**
 * 调用Oaid
 */
public final class OaidTask extends BootTask {
    private static final String OAID_SP_FILE = "mm_adsdk_device_ids";
    /**
     * saveOaid writes through this constant, while getOaid reads the same key by its literal
     * string.
     */
    private static final String OAID_SAP_OAID_KEY = "device_oaid";

    public OaidTask() {
        this(ExecuteThread.WORK);
    }

    public OaidTask(ExecuteThread executeThread) {
        super("OaidTask", executeThread);
    }

    @Override
    public void run() {
        // A plain new thread, not the task's ExecuteThread, so run returns without waiting for the
        // fetch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取设备标识
                try {
                    // The empty catch means an interrupt only cuts the 3000 ms wait short, and the
                    // fetch still happens.
                    Thread.sleep(3000);
                } catch (Throwable throwable) {
                }
                Application application = YkBootConstants.application;
                String oaid = OpenDeviceId.b(application.getApplicationContext());
                // A null or empty result is neither cached nor published, so any value set earlier
                // from the cache stays in place.
                if (!TextUtils.isEmpty(oaid)) {
                    saveOaid(application, oaid);
                }
                if (!TextUtils.isEmpty(oaid)) {
                    UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("oaid", oaid);
                }
            }
        }).start();
        //获取缓存的设备标识
        Application application = YkBootConstants.application;
        // On a first launch nothing is stored yet, so this is "" and no oaid property is set until
        // the background thread succeeds.
        String oaid = getOaid(application);
        if (!TextUtils.isEmpty(oaid)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("oaid", oaid);
        }
        Log.e("Oaid", "Oaid::: ---> " + oaid);


        try {
            String channelId = HumeSDK.getChannelId(application.getApplicationContext());
            Log.e("Oaid", "HumeSDK::: ---> " + channelId);
            // A null channel id becomes an empty string, so ad_channel_id is still set, just to
            // "".
            if (channelId == null) {
                channelId = "";
            }
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("ad_channel_id", channelId);
        } catch (Throwable e) {
            Log.e("Oaid", "HumeSDK error ::: ---> " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for a null context; otherwise returns the stored value, or "" when none is
     * stored.
     */
    private String getOaid(Context context) {
        String device_oaid;
        if (context == null || TextUtils.isEmpty("device_oaid")) {
            return "";
        }
        SharedPreferences appPreference = context.getSharedPreferences(
                OAID_SP_FILE, Context.MODE_PRIVATE);
        device_oaid = appPreference.getString("device_oaid", "");

        return device_oaid;
    }

    /**
     * Writes with apply, which commits asynchronously, and prints any Throwable instead of
     * throwing it.
     */
    private void saveOaid(Context context, String oaid) {
        try {
            if (context == null || TextUtils.isEmpty("device_oaid")) {
                return;
            }
            SharedPreferences appPreference = context.getSharedPreferences(
                    OAID_SP_FILE, Context.MODE_PRIVATE);
            appPreference.edit().putString(OAID_SAP_OAID_KEY, oaid).apply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
