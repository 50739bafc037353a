/*
 * Reports client alarms to AppMonitor with per-bizType sampling. reportAlarm lazily creates the
 * shared AppAlarmManager, registers the alarm dimension schema once and registers a connectivity
 * receiver once. Only while the network is seen as available does it apply the remote blacklist
 * and sample rate, request a TLog upload and commit the alarm. Flags and network state live on the
 * manager singleton, and sampling counters live on AppAlarmOrangeConfig.
 */
package com.youku.appalarm;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.tao.log.TLogInitializer;

public class AppAlarm {

    /**
     * @param bizType  必填。告警分级关键词
     * @param clientCode 选填。错误code
     * @param clientMsg 选填。错误信息描述，同code。
     */

    public static void reportAlarm(String bizType,String clientCode,String clientMsg){
        // Double-checked creation of the shared manager. Its context comes from TLog, and later
        // steps fetch it again while it is null.
        if (AppAlarmManager.instance == null) {
            synchronized (AppAlarmManager.class) {
                if (AppAlarmManager.instance == null) {
                    AppAlarmManager.instance = new AppAlarmManager();
                    AppAlarmManager.instance.context = TLogInitializer.getInstance().getContext();
                }
            }
        }
        AppAlarmManager manager = AppAlarmManager.instance;

        //初始化
        // Registered under the manager's lock, and marked only after register, so no alarm is
        // committed before its schema exists.
        synchronized (manager) {
        if (!manager.dimensionsRegistered) {
            // Twelve dimensions are registered, but only bizType, clientCode, clientMsg and
            // needAlarm are filled at commit time.
            DimensionSet alarmDimSet = DimensionSet.create();
            alarmDimSet.addDimension("bizType");
            alarmDimSet.addDimension("pageName");
            alarmDimSet.addDimension("pageSpm");
            alarmDimSet.addDimension("clickSpm");
            alarmDimSet.addDimension("reqData");
            alarmDimSet.addDimension("respData");
            alarmDimSet.addDimension("serviceCode");
            alarmDimSet.addDimension("serviceMsg");
            alarmDimSet.addDimension("clientCode");
            alarmDimSet.addDimension("clientMsg");
            alarmDimSet.addDimension("needAlarm");
            alarmDimSet.addDimension("bizData");

            AppMonitor.register("YoukuAppAlarm", "alarm", null, alarmDimSet, false);
            manager.dimensionsRegistered = true;
        }
        }
        try {
            if(manager.context == null){
                manager.context = TLogInitializer.getInstance().getContext();
            }
            // Registration happens once. If registerReceiver throws, the outer catch leaves
            // receiverRegistered false, so the next alarm tries again.
            if(! manager.receiverRegistered && manager.context!=null){
                manager.context.registerReceiver(manager.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                //获取当前网络状态
                if(manager.context == null){
                    manager.context = TLogInitializer.getInstance().getContext();
                }
                // Reads the current network state right away instead of waiting for the receiver's
                // first broadcast.
                if(manager.context != null){
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager)manager.context.getSystemService("connectivity");
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if(networkInfo != null){
                            if(networkInfo.isAvailable() && networkInfo.isConnected()){
                                manager.networkAvailable = true;
                            } else {
                                manager.networkAvailable = false;
                            }
                        } else {
                            manager.networkAvailable = false;
                        }
                    } catch (Exception e){
                        manager.networkAvailable = false;
                    }
                }
                manager.receiverRegistered = true;
            }
        } catch (Exception e){
        }

        // networkAvailable starts true, so alarms are processed before any reading is taken. While
        // offline, an alarm is dropped, not queued.
        if (manager.networkAvailable) {
            AppAlarmOrangeConfig orangeConfig = AppAlarmOrangeConfig.getInstance();
            // skipped when bizType is missing, alarms are disabled, or a listed bizType has an invalid sample rate
            boolean skip;
            if (bizType != null && orangeConfig.isEnabled()) {
                try {
                    // blackList is a comma-separated bizType list read from the Orange namespace
                    // ykmcAlarm_android. A listed bizType passes only with a sample rate from 1 to
                    // 1000: a rate of 0 or 1500 skips it, while a rate of 200 lets it go on to
                    // sampling.
                    String blackList = OrangeConfigImpl.k.getConfig("ykmcAlarm_android", "blackList", "");
                    if (!TextUtils.isEmpty(blackList) && orangeConfig.isInList(bizType, blackList.split(","))) {
                        int sampleRate = orangeConfig.getSampleRate(bizType);
                        skip = sampleRate <= 0 || sampleRate >= 1001;
                    } else {
                        skip = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    skip = false;
                }
            } else {
                skip = true;
            }
            // The TLog upload is requested before sampling, so an alarm that is later not sampled
            // can still trigger one. The manager limits uploads to one per fifteen minutes.
            if (!skip) {
                //tlog
                manager.uploadTLog();

                //commit
                AppAlarmOrangeConfig sampleConfig = AppAlarmOrangeConfig.getInstance();
                boolean sampled = true;
                try {
                    if (!TextUtils.isEmpty(bizType)) {
                        // per-bizType counter cycling through 0..999, committed while below the sample rate
                        int count = 0;
                        // Example with rate 200: successive calls get counts 0, 1, ..., 999, 0,
                        // ..., and counts 0 to 199 commit, so 200 of every 1000 alarms per bizType
                        // are sent. The first call for a bizType gets count 0.
                        if (sampleConfig.bizTypeCounters.containsKey(bizType)) {
                            count = sampleConfig.bizTypeCounters.get(bizType) + 1;
                            if (count >= 1000) {
                                count = 0;
                            }
                        }
                        // Stored before the comparison, so a call that is not sampled still
                        // advances the cycle.
                        sampleConfig.bizTypeCounters.put(bizType, count);
                        if (count >= sampleConfig.getSampleRate(bizType)) {
                            sampled = false;
                        }
                    } else {
                        // An empty but non-null bizType can still trigger the TLog upload above,
                        // but it is never committed.
                        sampled = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sampled = false;
                }
                if (sampled) {
                    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                    dimensionValueSet.setValue("bizType", bizType);
                    dimensionValueSet.setValue("clientCode", clientCode);
                    dimensionValueSet.setValue("clientMsg", clientMsg);
                    dimensionValueSet.setValue("needAlarm", "true");
                    // Commits to the YoukuAppAlarm/alarm point registered above, with no measure
                    // values.
                    AppMonitor.Stat.commit("YoukuAppAlarm", "alarm", dimensionValueSet, null);
                }
            }
        }
    }
}
