package com.youku.media.arch.instruments;

import com.taobao.orange.OrangeConfigImpl;

import java.util.Map;

/**
 * Reads the media (APS) configuration: a namespace holds keys with string values. The values
 * come from the Orange configuration through configProvider.
 */
public class ConfigFetcher {

    private static final ConfigFetcher sInstance = new ConfigFetcher();

    public IConfigProvider configProvider = new IConfigProvider() {
        @Override
        public String getConfig(String namespace, String key, String defaultValue) {
            return OrangeConfigImpl.instance.getConfig(namespace, key, defaultValue);
        }

        @Override
        public Map<String, String> getConfigs(String namespace) {
            return OrangeConfigImpl.instance.getConfigs(namespace);
        }
    };

    public static ConfigFetcher getInstance() {
        return sInstance;
    }

    /**
     * The value of key in namespace, or defaultValue when none is set.
     */
    public String getConfig(String namespace, String key, String defaultValue) {
        return configProvider.getConfig(namespace, key, defaultValue);
    }

    public interface IConfigProvider {
        String getConfig(String namespace, String key, String defaultValue);

        Map<String, String> getConfigs(String namespace);
    }
}
