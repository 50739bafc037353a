// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

import java.util.Arrays;

/** Init settings. Built with Builder: a env, b appKey, c appVersion, g server ordinal, h update-mode ordinal, k hosts. */
public class OConfig {
    public final int env;
    public final String appKey;
    public final String appVersion;
    public final int serverType;
    public final int updateMode;
    public final String[] probeHosts;

    private OConfig(Builder b) {
        this.env = b.a;
        this.appKey = b.b;
        this.appVersion = b.c;
        this.serverType = b.g;
        this.updateMode = b.h;
        this.probeHosts = b.k == null ? new String[0] : b.k.clone();
    }

    @Override
    public String toString() {
        return "OConfig{env=" + env + ", appKey=" + appKey + ", appVersion=" + appVersion + ", server=" + serverType
                + ", updateMode=" + updateMode + ", hosts=" + Arrays.toString(probeHosts) + "}";
    }

    public static class Builder {
        public int a;
        public String b;
        public String c;
        public int g;
        public int h;
        public String[] k;

        public OConfig a() {
            return new OConfig(this);
        }
    }
}
