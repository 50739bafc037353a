/*
 * Receives the result of an Alipay open-authorization task and forwards it to a login listener,
 * but only while the context behind the weak reference still exists. The bundle's "result_code"
 * decides between success and failure, "auth_code" is passed in both cases, and any exception
 * while reading the bundle becomes a failure carrying its message.
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.ref.WeakReference;

public final class AlipayAuthCallback implements OpenAuthTask.Callback {
    public final AlipayUtil.LoginResultListener listener;
    public final WeakReference<Context> contextRef;

    public AlipayAuthCallback(WeakReference<Context> contextRef, AlipayUtil.LoginResultListener listener) {
        this.contextRef = contextRef;
        this.listener = listener;
    }

    @Override
    public final void onResult(int resultCode, String memo, Bundle bundle) {
        WeakReference<Context> contextRef = this.contextRef;
        AlipayUtil.LoginResultListener listener = this.listener;
        // If the context has been collected, the result is dropped and the listener is never
        // called.
        Context context = (Context)contextRef.get();
        if (context != null) {
            try {
                // Bundle.get returns null for an absent key, so toString throws here and the catch
                // reports a failure.
                String rs = bundle.get("result_code").toString();
                String data = bundle.get("auth_code").toString();

                if ("SUCCESS".equals(rs)) {
                    listener.onSuccess(data);
                } else {
                    listener.onFailed(data);
                }
            } catch (Exception e) {
                listener.onFailed(e.getMessage());
            }
        }

    }
}
