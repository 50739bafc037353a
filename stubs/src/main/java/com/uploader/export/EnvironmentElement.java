// Stand-in for the uploader SDK (not served): one upload environment (env type, app key and endpoints).
package com.uploader.export;

public class EnvironmentElement {
    /** Environment type: 0 online, 1 pre-release, 2 daily. */
    public final int a;
    /** App key. */
    public final String b;
    /** Upload host. */
    public final String c;
    /** Backup upload host. */
    public final String d;
    /** Scheme used to reach the hosts. */
    public final String e;

    public EnvironmentElement(int envType, String appKey, String host, String backupHost, String scheme) {
        this.a = envType;
        this.b = appKey;
        this.c = host;
        this.d = backupHost;
        this.e = scheme;
    }

    @Override
    public String toString() {
        return "EnvironmentElement{env=" + a + ", appKey=" + b + ", host=" + c + ", backup=" + d + ", scheme=" + e + "}";
    }
}
