// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

/** Public entry; getInstance() is the same object as OrangeConfigImpl.k. */
public abstract class OrangeConfig {

    public static OrangeConfig getInstance() {
        return OrangeConfigImpl.k;
    }

    /** The stored value of key in namespace, or defaultValue when there is none. */
    public abstract String getConfig(String namespace, String key, String defaultValue);
}
