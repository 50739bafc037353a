// Stand-in for the one-tap phone sign-in SDK (not served; sign-in): the masked number and the carrier's terms.
package com.mobile.auth.gatewayauth.model;

public class LoginPhoneInfo {
    private String phoneNumber;
    private String vendor;
    private String protocolName;
    private String protocolUrl;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    @Override
    public String toString() {
        return "LoginPhoneInfo{phoneNumber='" + phoneNumber + "', vendor='" + vendor + "', protocolName='"
                + protocolName + "', protocolUrl='" + protocolUrl + "'}";
    }
}
