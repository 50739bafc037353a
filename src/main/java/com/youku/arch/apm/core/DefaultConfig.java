/*
 * Config that ignores the key and always returns the supplied default.
 */
package com.youku.arch.apm.core;

public class DefaultConfig implements ApmConfig {
    @Override
    public String getStringConf(String key, String defaultValue) {
        return defaultValue;
    }
}
