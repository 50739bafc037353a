/*
 * Shows a short toast with the given text through the application context from
 * AppInfoProviderProxy, so callers need no context of their own.
 */
package com.youku.phone.pandora.ex.util;

import android.widget.Toast;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class ToastUtil {

    public static void showToast(String message){
        Toast.makeText(AppInfoProviderProxy.getApplication(),message,Toast.LENGTH_SHORT).show();
    }
}
