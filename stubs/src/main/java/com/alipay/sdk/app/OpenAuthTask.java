// Stand-in for the Alipay auth SDK's OpenAuthTask (not served; sign-in): it refuses every auth, answering the
// callback on the main thread with NOT_INSTALLED and a bundle whose result_code is "FAILED" and auth_code empty.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    public static final int OK = 9000;
    public static final int NOT_INSTALLED = 4001;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback, boolean isShowLoading) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("result_code", "FAILED");
                bundle.putString("auth_code", "");
                callback.onResult(NOT_INSTALLED, "Alipay auth is not available", bundle);
            }
        });
    }
}
