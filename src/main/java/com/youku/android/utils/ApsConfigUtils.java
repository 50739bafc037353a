package com.youku.android.utils;

import androidx.annotation.Keep;

import com.youku.media.arch.instruments.ConfigFetcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * APS 配置接口封装。<br/>
 * Keep 代表类名和方法名保持不变，但方法体内容可以改变
 */
@Keep
public class ApsConfigUtils {

    private static final String TAG = "ApsConfigUtils";

    public static ApsConfigUtils getInstance() {
        return ApsConfigHolder.instance;
    }

    /**
     * The holder class delays creating the single instance until the first getInstance call, and
     * JVM class initialisation makes that creation thread-safe.
     */
    public static class ApsConfigHolder {
        public static final ApsConfigUtils instance = new ApsConfigUtils();
    }

    private ApsConfigUtils() {
    }

    /**
     * 通用的获取配置的方法。
     *
     * @param namespace 接口传递的key1
     * @param key 接口传递的key2
     * @param defaultValue 如果APS没有下发使用默认值
     * @return 获取APS的配置
     */
    public String getConfig(String namespace, String key, String defaultValue) {
        // Without a ConfigFetcher instance the caller's default comes back unchanged, so defaultValue
        // is also the fallback value.
        if (ConfigFetcher.getInstance() != null) {
            return ConfigFetcher.getInstance().getConfig(namespace, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 获取所有的配置。
     *
     * @param ns 配置项
     * @return 获取APS的配置(对应那个配置项下所有配置)
     */
    public Map<String, String> getConfigs(String ns) {
        try {
            if (ConfigFetcher.getInstance() != null) {
                ConfigFetcher.getInstance().toString();
            }
            if (ConfigFetcher.getInstance() != null) {
                Objects.requireNonNull(ConfigFetcher.getInstance());
            }
        } catch (Throwable t) {
        }

        // Without a fetcher the result is a new empty map, never null.
        if (ConfigFetcher.getInstance() == null) {
            return new HashMap<>();
        } else {
            return ConfigFetcher.getInstance().configProvider.getConfigs(ns);
        }
    }

}
