/*
 * Holds the shared state used by AppAlarm.reportAlarm: the context, the registration flags, the
 * latest network reading and the last TLog upload time. Its receiver updates networkAvailable on
 * connectivity broadcasts. uploadTLog limits TLog upload requests to one per fifteen minutes.
 */
package com.youku.appalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.tao.log.TLogInitializer;
import com.youku.YouKuTLogUploader.YouKuTLogUploader;

public class AppAlarmManager{
    public Context context;
    /**
     * Seconds since the epoch. The initial value of 0 lets the first upload through.
     */
    public long lastUploadTime;
    public boolean dimensionsRegistered = false;
    public static AppAlarmManager instance;

    public boolean receiverRegistered = false;
    /**
     * Starts true so alarms are not dropped before the first connectivity reading.
     */
    public boolean networkAvailable = true;
    public BroadcastReceiver networkReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any failure here, including a missing service, counts as no network.
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null){
                    if(networkInfo.isAvailable() && networkInfo.isConnected()){
                        networkAvailable = true;
                    } else {
                        networkAvailable = false;
                    }
                } else {
                    networkAvailable = false;
                }
            } catch (Exception e){
                networkAvailable = false;
            }
        }
    };

    public final void uploadTLog() {
        try {
            long curTime = System.currentTimeMillis() / 1000;
            if (curTime - lastUploadTime <= 15 * 60) {//上传过滤15分钟
                return;
            }
            // Set before the enable check, so a call made while upload is disabled still starts a
            // new window. Example: after a call at 1000s, calls are blocked until 1901s.
            this.lastUploadTime = curTime;
            if(!AppAlarmOrangeConfig.getInstance().isTLogUploadEnabled()){
                return;
            }
            if(context == null){
                context = TLogInitializer.getInstance().getContext();
            }
            // Without a context the request is skipped, although the window has already been
            // reset.
            if(context != null){
                YouKuTLogUploader.applyForUploadTLog("ykmcAlarm", "ykmcAlarm", null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
