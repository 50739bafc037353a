package com.youku.appalarm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The alarm switches, from the Orange namespace "ykmcAlarm_android": "enable" (default on),
 * "tlogUpload" (default on) and "sampleRate", a JSON object of per-mille commit rates by bizType (default
 * 1000, every alarm). bizTypeCounters holds AppAlarm's sampling counters.
 */
public class AppAlarmOrangeConfig {
    public static final String NAMESPACE = "ykmcAlarm_android";
    public static final int DEFAULT_SAMPLE_RATE = 1000;

    private static final AppAlarmOrangeConfig INSTANCE = new AppAlarmOrangeConfig();

    public final Map<String, Integer> bizTypeCounters = new ConcurrentHashMap<>();

    public static AppAlarmOrangeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !"0".equals(OrangeConfigImpl.k.getConfig(NAMESPACE, "enable", "1"));
    }

    public boolean isTLogUploadEnabled() {
        return !"0".equals(OrangeConfigImpl.k.getConfig(NAMESPACE, "tlogUpload", "1"));
    }

    /** Whether bizType is one of list (entries trimmed). */
    public boolean isInList(String bizType, String[] list) {
        if (bizType == null || list == null) {
            return false;
        }
        for (String s : list) {
            if (s != null && bizType.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The per-mille commit rate of bizType. */
    public int getSampleRate(String bizType) {
        String rates = OrangeConfigImpl.k.getConfig(NAMESPACE, "sampleRate", "");
        if (TextUtils.isEmpty(rates) || bizType == null) {
            return DEFAULT_SAMPLE_RATE;
        }
        try {
            JSONObject obj = JSON.parseObject(rates);
            return obj != null && obj.containsKey(bizType) ? obj.getIntValue(bizType) : DEFAULT_SAMPLE_RATE;
        } catch (Exception e) {
            return DEFAULT_SAMPLE_RATE;
        }
    }
}
