// Stand-in for the one-tap phone sign-in SDK (not served; sign-in): the pre-login (accelerate) listener.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
