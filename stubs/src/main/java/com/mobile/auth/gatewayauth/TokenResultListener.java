// Stand-in for the one-tap phone sign-in SDK (not served; sign-in): the listener that gets a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
