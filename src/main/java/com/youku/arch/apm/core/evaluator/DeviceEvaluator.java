/*
 * Keeps one process-wide device performance level, taken from a cached or fresh server answer or
 * from local scoring, plus a per-scene level map, and hands copies of it to callers and listeners.
 * init reads cached values from preferences. updateData then asks the server for a new score at
 * most once every seven days and runs local scoring, and both routes report through
 * notifyEvaluator. updateEvaluator, under evaluatorStatusLock, is the single writer of status,
 * level and scene rules, and once a NETWORK result is held it ignores LOCAL results. Listeners
 * registered before the first result are queued, and every listener callback runs on the APM
 * executor.
 */
package com.youku.arch.apm.core.evaluator;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.net.INetFetchCallback;
import com.youku.arch.apm.core.net.NetFetchDataRequestBean;
import com.youku.arch.apm.core.net.NetFetchDataResponseBean;
import com.youku.arch.apm.utils.PrefUtils;
import com.youku.arch.apm.utils.YkApmUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 设备评分管理器
 * <p>
 * <br> 当前包含以下两个实现方式
 * <br> 1，本地手机评分，基于本地采集的数据计算所得
 * <br> 2，服务端评分，由线上服务端返回的评分
 * <p>
 * <br> 优先级：本地评分 < 云端评分
 */
@Keep
public enum DeviceEvaluator {
    instance;

    /**
     * Parses a rule such as "home:3,detail:1,social:1" into home→DEVICE_LEVEL_LOW,
     * detail→DEVICE_LEVEL_HIGH, social→DEVICE_LEVEL_HIGH. Returns null for null or empty input.
     */
    public static Map<String, DeviceLevel> generateScenesDeviceLevelRuleFromStr(String scenes_device_level_rule_str) {
        if (TextUtils.isEmpty(scenes_device_level_rule_str)) {
            return null;
        }
        String[] scenesDeviceLevelArr = scenes_device_level_rule_str.split(",");
        if (scenesDeviceLevelArr.length <= 0) {
            return null;
        }
        Map<String, DeviceLevel> targetMap = new HashMap<>();
        for (String eachScenesDeviceLevelStr : scenesDeviceLevelArr) {
            String[] eachScenesDeviceLevelInfoArr = eachScenesDeviceLevelStr.split(":");
            // An entry is skipped unless it splits into exactly two parts with a digits-only
            // level, so "home:x" and "a:b:1" are dropped. An unmatched code such as "home:9" maps
            // to DEVICE_LEVEL_UN_KNOW.
            if (eachScenesDeviceLevelInfoArr.length == 2 && TextUtils.isDigitsOnly(eachScenesDeviceLevelInfoArr[1])) {
                DeviceLevel deviceLevel = DeviceLevel.getByCode(Integer.parseInt(eachScenesDeviceLevelInfoArr[1]));
                targetMap.put(eachScenesDeviceLevelInfoArr[0], deviceLevel);
            }
        }
        return targetMap;
    }

    /**
     * Memoizes in tempLevel. Once a known level is cached, neither context nor preferences are
     * consulted again. While the stored value is unknown or absent, every call re-reads the
     * "yk_apm_evaluator" file.
     */
    public static DeviceLevel getCacheLevel(Context context) {
        if (instance.evaluator.tempLevel != DeviceLevel.DEVICE_LEVEL_UN_KNOW) {
            return instance.evaluator.tempLevel;
        }
        if (context == null) {
            return DeviceLevel.DEVICE_LEVEL_UN_KNOW;
        }
        //本地缓存
        SharedPreferences prefs = context.getSharedPreferences("yk_apm_evaluator", Context.MODE_PRIVATE);
        // Reads the same key name that updateData writes through PrefUtils, with
        // DEVICE_LEVEL_UN_KNOW as the default.
        int level = prefs.getInt("ykapm_net_device_level", DeviceLevel.DEVICE_LEVEL_UN_KNOW.code);
        instance.evaluator.tempLevel = DeviceLevel.getByCode(level);
        return instance.evaluator.tempLevel;
    }

    //计算评分
    private final Evaluator evaluator = new Evaluator();
    /**
     * Guards writes to evaluator.status, level and scene rules so that the NETWORK-over-LOCAL
     * check and the assignment happen together.
     */
    private final Object evaluatorStatusLock = new Object();
    private final ArrayList<DeviceLevelListener> deviceLevelListeners = new ArrayList<>();
    private final LocalDeviceEvaluator localDeviceEvaluator = new LocalDeviceEvaluator();
    /**
     * Drawn once per enum instance, so isForceDowngradeInvalid gives the same answer for the whole
     * process.
     */
    private final double forceDowngradeInvalidFlag = Math.random();

    /**
     * Every Status code is negative, so a preference default of Status.UN_KNOW.code fails the >= 0
     * tests below and means "nothing cached".
     */
    private void readyCache() {
        try {
            //服务端设备级别
            int netLevel;
            netLevel = PrefUtils.getInt("ykapm_net_device_level", Status.UN_KNOW.code);

            //服务端下发的业务场景设备级别规则
            String detailScenesLevelRuleStr = PrefUtils.getString("ykapm_net_scenes_device_level_rule");
            Map<String, DeviceLevel> scenesDeviceLevelRule = generateScenesDeviceLevelRuleFromStr(detailScenesLevelRuleStr);

            //如果网络缓存可用，优先用网络缓存
            if (netLevel >= 0) {
                updateEvaluator(Status.NETWORK, netLevel, scenesDeviceLevelRule);
            } else {
                //本地设备级别
                int localLevel;
                localLevel = PrefUtils.getInt("ykapm_local_device_level", Status.UN_KNOW.code);
                //如果本地缓存可用，使用本地缓存
                if (localLevel >= 0) {
                    updateEvaluator(Status.LOCAL, localLevel, null);
                }
            }
        } catch (Throwable e) {
            if (APM.instance.isDebug()) {
                Log.e("ykApm", "readyCacheError\n = " + Log.getStackTraceString(e));
            }
        }
        if (APM.instance.isDebug()) {
            Log.e("ykApm", "init Evaluator: " + evaluator.toString());
        }
    }

    private void updateEvaluator(Status status, int level, Map<String, DeviceLevel> scenesDeviceLevelRule) {
        synchronized (evaluatorStatusLock) {
            //如果当前已经是网络评定，则不能覆盖
            if (status == Status.LOCAL && evaluator.status == Status.NETWORK) {
                return;
            }
            evaluator.status = status;
            evaluator.level = DeviceLevel.getByCode(level);
            //有场景级别规则时，替换当前规则
            if (null != scenesDeviceLevelRule && !scenesDeviceLevelRule.isEmpty()) {
                evaluator.scenesDeviceLevelRule.putAll(scenesDeviceLevelRule);
                evaluator.scenesDeviceLevelRule.keySet().retainAll(scenesDeviceLevelRule.keySet());
            }
        }
    }

    public DeviceInfo getDeviceInfo() {
        // Returns a shallow copy so callers cannot change the collector's fields.
        return localDeviceEvaluator.deviceInfo.clone();
    }

    /**
     * The clone is shallow, so it shares the live scenesDeviceLevelRule map with the held
     * evaluator.
     */
    public Evaluator getEvaluator() {
        return evaluator.clone();
    }

    /**
     * Never returns null. A scene with no rule yields DEVICE_LEVEL_UN_KNOW.
     */
    public DeviceLevel getScenesLevel(String sceneName) {
        DeviceLevel deviceLevel = evaluator.scenesDeviceLevelRule.get(sceneName);
        return null == deviceLevel ? DeviceLevel.DEVICE_LEVEL_UN_KNOW : deviceLevel;
    }

    /**
     * Only loads cached levels. Fresh values arrive through updateData.
     */
    public void init() {
        //可用缓存
        readyCache();
    }

    public boolean isForceDowngradeInvalid() {
        //端里5%的概率认为是无效
        boolean isForceDowngradeInvalid = forceDowngradeInvalidFlag < 0.05;
        Log.e("ykApm", "isForceDowngradeInvalid: " + isForceDowngradeInvalid);
        return isForceDowngradeInvalid;
    }

    /**
     * Applies the result first, then tells every registered listener. Listeners stay registered,
     * so they hear each later notification too.
     */
    public void notifyEvaluator(final Status status, final int level, final Map<String, DeviceLevel> scenesDeviceLevelRule) {
        //更新数据时带上网络返回的场景级别规则
        updateEvaluator(status, level, scenesDeviceLevelRule);
        Log.e("ykApm", "notify " + status.name() + " Evaluator : " + evaluator.toString());
        final Evaluator previewData;
        // A LOCAL result that updateEvaluator ignored is still delivered, as a separate evaluator
        // carrying only that local status and level.
        if (status == Status.LOCAL && evaluator.status == Status.NETWORK) {
            previewData = new Evaluator();
            previewData.status = status;
            previewData.level = DeviceLevel.getByCode(level);
        } else {
            // The shared evaluator is cloned only when each task runs, so a listener sees the
            // state at execution time, which may already include a later update.
            previewData = evaluator;
        }
        synchronized (deviceLevelListeners) {
            for (final DeviceLevelListener listener : deviceLevelListeners) {
                APM.instance.executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(previewData.clone());
                    }
                });
            }
        }
    }

    /**
     * Delivers at once, on the executor, when a result already exists. Otherwise the state is
     * re-checked under the listener lock before queuing, so a listener is either queued or called,
     * never both.
     */
    public void registerLevelLister(final DeviceLevelListener listener) {
        if (evaluator.status != Status.UN_INIT) {
            APM.instance.executor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(evaluator.clone());
                }
            });
            return;
        }
        synchronized (deviceLevelListeners) {
            if (evaluator.status != Status.UN_INIT) {
                APM.instance.executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(evaluator.clone());
                    }
                });
            } else {
                deviceLevelListeners.add(listener);
            }
        }
    }

    /**
     * The server request is skipped when the fetcher or application is missing, the network is
     * down, an error was marked today, or the last success is under seven days old. Local scoring
     * then runs on the calling thread whatever the network branch did.
     */
    public void updateData() {
        //异步请求服务端的分数
        try {
            final APM apm = APM.instance;
            if (apm.netFetcher() == null || apm.getApplication() == null) {
                apm.isDebug();
            } else if (!YkApmUtils.isNetworkAvailable()) {
                apm.isDebug();
            } else if (PrefUtils.isDateToday("ykapm_net_device_score_mark_error")) {//标记为出现异常
                apm.isDebug();
            } else {
                long lastTimeStamp = 0;
                try {
                    SharedPreferences prefs = PrefUtils.getPreferences();
                    if (null != prefs) {
                        lastTimeStamp = prefs.getLong("ykapm_net_device_score_last_updatetime", 0);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // 7 * 24 * 60 * 60 * 1000 = 604800000 ms, which fits in an int. A stored time of 0
                // always passes, so the first run requests.
                boolean notNeedRequestForNetDeviceScore = System.currentTimeMillis() - lastTimeStamp < 7 * 24 * 60 * 60 * 1000;
                if (notNeedRequestForNetDeviceScore) {
                    APM.instance.isDebug();
                } else {
                    //请求线上数据
                    NetFetchDataRequestBean netFetchDataRequestBean = new NetFetchDataRequestBean();
                    //请求参数
                    netFetchDataRequestBean.mRequestParams = new HashMap<>(16);
                    APM.instance.netFetcher().request(netFetchDataRequestBean, new INetFetchCallback() {
                        @Override
                        public void onResponse(NetFetchDataResponseBean netFetchDataResponseBean) {
                            // Repeats the checks because the response can arrive later, after the
                            // state has changed.
                            if (apm.netFetcher() == null || apm.getApplication() == null) {
                                apm.isDebug();
                                return;
                            }
                            //标记为出现异常
                            if (PrefUtils.isDateToday("ykapm_net_device_score_mark_error")) {
                                apm.isDebug();
                                return;
                            }
                            if (null == netFetchDataResponseBean || !netFetchDataResponseBean.isSuccess || TextUtils.isEmpty(netFetchDataResponseBean.mResponseData)) {
                                apm.isDebug();
                                PrefUtils.saveDateToday("ykapm_net_device_score_mark_error");
                                return;
                            }
                            try {
                                JSONObject jsonObj = new JSONObject(netFetchDataResponseBean.mResponseData);
                                JSONObject data = jsonObj.optJSONObject("data");
                                // A reply without "data" returns without setting an error mark or
                                // a timestamp, so it is retried on the next call.
                                if (null == data) {
                                    return;
                                }
                                int errorCode = data.optInt("errorCode");
                                if (errorCode != 200) {
                                    //接口请求错误
                                    apm.isDebug();
                                    PrefUtils.saveDateToday("ykapm_net_device_score_mark_error");
                                    return;
                                }
                                //解析服务端返回的分数
                                JSONObject model = data.optJSONObject("model");
                                int score;
                                int level;
                                String scenesDeviceLevelRuleConfig;
                                // Missing fields default to -1 and an empty rule, which the >= 0
                                // and empty checks below treat as absent.
                                if (model != null) {
                                    scenesDeviceLevelRuleConfig = model.optString("scenesDeviceLevelRule", "");
                                    score = model.optInt("score", -1);
                                    level = model.optInt("deviceLevel", -1);
                                } else {
                                    scenesDeviceLevelRuleConfig = "";
                                    score = -1;
                                    level = -1;

                                }
                                if (score >= 0) {
                                    PrefUtils.putInt("ykapm_net_device_score", score);
                                }
                                Map<String, DeviceLevel> scenesDeviceLevelRule = null;
                                // The raw rule string is persisted so that readyCache can rebuild
                                // the map on the next start.
                                if (!TextUtils.isEmpty(scenesDeviceLevelRuleConfig)) {
                                    try {
                                        SharedPreferences.Editor editor = PrefUtils.getEditor();
                                        if (null != editor) {
                                            editor.putString("ykapm_net_scenes_device_level_rule", scenesDeviceLevelRuleConfig).apply();
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    scenesDeviceLevelRule = generateScenesDeviceLevelRuleFromStr(scenesDeviceLevelRuleConfig);
                                }
                                //服务端返回的级别
                                if (level >= 0) {
                                    PrefUtils.putInt("ykapm_net_device_level", level);
                                    //更新设备评分
                                    DeviceEvaluator.instance.notifyEvaluator(Status.NETWORK, level, scenesDeviceLevelRule);
                                }
                                // The timestamp is written after any parsed reply that reaches
                                // this point, even one without a level, which starts the seven-day
                                // wait.
                                long currentTimeStamp = System.currentTimeMillis();
                                try {
                                    SharedPreferences.Editor editor = PrefUtils.getEditor();
                                    if (null != editor) {
                                        editor.putLong("ykapm_net_device_score_last_updatetime", currentTimeStamp)
                                                .apply();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } catch (Throwable e) {
                                //标记为出现异常
                                PrefUtils.saveDateToday("ykapm_net_device_score_mark_error");
                                if (APM.instance.isDebug()) {
                                    Log.e("ykApm", "handleResponse error: " + Log.getStackTraceString(e));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
                }
            }
        } catch (Throwable e) {
            Log.e("ykApm", " asyncRequestScore error " + Log.getStackTraceString(e));
        }
        //本地信息采集评分
        new LocalDeviceEvaluatorTask(localDeviceEvaluator).run();
        if (APM.instance.isDebug()) {
            int localScore = PrefUtils.getInt("ykapm_local_device_score", Status.UN_KNOW.code);
            Log.e("ykApm", "updateData Evaluator: " + evaluator.toString() + " localScore=" + localScore);
            Log.e("ykApm", "业务场景定制Level功能测试（detail）: " + instance.getScenesLevel("detail"));
        }
    }

    //ABI架构类型
    public enum AbiType {
        UN_INIT(Status.UN_INIT.code),
        ABI_32(1),
        /**
         * 1 << 3 | 1 << 1 = 8 | 2 = 10.
         */
        ABI_64(1 << 3 | 1 << 1),
        ;

        public final int score;

        AbiType(int score) {
            this.score = score;
        }
    }

    /**
     * A lower code means a stronger device: 0 is ultra high and 4 is ultra low.
     */
    public enum DeviceLevel {
        DEVICE_LEVEL_UN_KNOW(Status.UN_KNOW.code),
        DEVICE_LEVEL_ULTRA_HIGH(0),
        DEVICE_LEVEL_HIGH(1),
        DEVICE_LEVEL_MIDDLE(2),
        DEVICE_LEVEL_LOW(3),
        DEVICE_LEVEL_ULTRA_LOW(4),
        ;
        public final int code;

        DeviceLevel(int code) {
            this.code = code;
        }

        /**
         * Linear search over the six constants. Any unmatched code, including negative ones, falls
         * back to DEVICE_LEVEL_UN_KNOW.
         */
        public static DeviceLevel getByCode(int code) {
            DeviceLevel[] values = DeviceLevel.values();
            for (DeviceLevel item : values) {
                if (item.code == code) {
                    return item;
                }
            }
            return DEVICE_LEVEL_UN_KNOW;
        }
    }

    public interface DeviceLevelListener {
        void onFinish(Evaluator evaluator);
    }

    public enum Status {
        /**
         * The codes are distinct negative sentinels, so they never clash with the non-negative
         * level codes 0 to 4.
         */
        UN_KNOW(-0x39B),
        UN_INIT(-0x39C),
        NETWORK(-0x39D),
        LOCAL(-0x39E),
        ;

        public final int code;

        Status(int code) {
            this.code = code;
        }
    }

    public static final class DeviceInfo implements Cloneable {
        /**
         * Each field starts at the UN_INIT sentinel until the local collector sets it.
         */
        public int osVer = Status.UN_INIT.code;
        public int cpuCount = Status.UN_INIT.code;
        public float cpuMaxFreq = Status.UN_INIT.code;
        public long totalMemory = Status.UN_INIT.code;
        public long memoryClass = Status.UN_INIT.code;
        public long largeMemoryClass = Status.UN_INIT.code;
        public int screenWidth = Status.UN_INIT.code;
        public int screenHeight = Status.UN_INIT.code;
        public float screenDensity = Status.UN_INIT.code;
        public int innerSize = Status.UN_INIT.code;
        public int innerFree = Status.UN_INIT.code;
        public int useTimeAsMonth = Status.UN_INIT.code;//多久以前的手机
        public AbiType cpuArch = AbiType.UN_INIT;

        @Override
        public DeviceInfo clone() {
            try {
                // A shallow field copy, which is enough because every field is a primitive or an
                // enum constant.
                return (DeviceInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                return new DeviceInfo();
            }
        }
    }

    public static final class Evaluator implements Cloneable {
        public Status status = Status.UN_INIT;
        public DeviceLevel level = DeviceLevel.DEVICE_LEVEL_UN_KNOW;
        /**
         * Volatile because getCacheLevel reads and writes it without a lock. It is independent of
         * level and status, and clones carry it too.
         */
        public volatile DeviceLevel tempLevel = DeviceLevel.DEVICE_LEVEL_UN_KNOW;

        //业务场景设备级别 示例描述："scenesDeviceLevelRule":"home:3,detail:1,social:1";
        public Map<String, DeviceLevel> scenesDeviceLevelRule = new ConcurrentHashMap<String, DeviceLevel>();

        /**
         * Private, so only DeviceEvaluator creates instances, and outside code receives clones.
         */
        private Evaluator() {
        }

        @Override
        public String toString() {
            return "Evaluator{" +
                    "status=" + status +
                    ", level=" + level +
                    ", scenesDeviceLevelRule=" + scenesDeviceLevelRule +
                    '}';
        }

        @Override
        public Evaluator clone() {
            try {
                // The copy shares scenesDeviceLevelRule with the original, so a later
                // updateEvaluator change shows through earlier clones.
                return (Evaluator) super.clone();
            } catch (CloneNotSupportedException e) {
                return new Evaluator();
            }
        }
    }
}
