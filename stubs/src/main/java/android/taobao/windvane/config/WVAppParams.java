// Stand-in for the WindVane hybrid SDK (not served): the parameters the app hands to WindVaneSDK.a.
package android.taobao.windvane.config;

public class WVAppParams {
    /** imei */
    public String a;
    /** imsi */
    public String b;
    /** appKey */
    public String c;
    /** appTag */
    public String d;
    /** appVersion */
    public String e;
    /** UC SDK app key secrets */
    public String[] f;
    /** ttid */
    public String g;
}
