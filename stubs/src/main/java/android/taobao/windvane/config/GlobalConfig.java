// Stand-in for the WindVane hybrid SDK (not served): the global settings WindVaneSDK.a fills in.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /** The current environment. */
    public static EnvEnum i = EnvEnum.ONLINE;
    public static Context context;

    public String imei;
    public String imsi;
    public String appKey;
    public String appTag;
    /** ttid */
    public String e;
    /** app version */
    public String f;
    public String[] ucsdkappkeySec;

    /** getInstance() */
    public static GlobalConfig b() {
        return INSTANCE;
    }

    /** Takes the app parameters. */
    public void a(WVAppParams params) {
        imei = params.a;
        imsi = params.b;
        appKey = params.c;
        appTag = params.d;
        f = params.e;
        ucsdkappkeySec = params.f;
        e = params.g;
    }
}
