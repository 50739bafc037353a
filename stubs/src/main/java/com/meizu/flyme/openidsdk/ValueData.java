// Stand-in for the Meizu Flyme OpenID SDK's provider answer (not served).
package com.meizu.flyme.openidsdk;

public class ValueData {
    public int code;
    public String openId;
    public long expireTime;
}
