/*
 * Pre-login callback that does nothing on success and logs the vendor and failure result at error
 * level on failure.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import android.util.Log;

import com.mobile.auth.gatewayauth.PreLoginResultListener;

class AccelerateVerifyListener implements PreLoginResultListener {
    @Override
    public void onTokenSuccess(String vendor) {
    }

    @Override
    public void onTokenFailed(String vendor, String ret) {
        Log.e("OneSignAuthManager", "accelerateVerify："+vendor+"， "+ret);
    }
}
