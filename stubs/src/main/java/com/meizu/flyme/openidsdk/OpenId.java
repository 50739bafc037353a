// Stand-in for the Meizu Flyme OpenID SDK's cached id entry (not served).
package com.meizu.flyme.openidsdk;

public class OpenId {
    public String key;
    public String openId;
    public long expireTime;
}
