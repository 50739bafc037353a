// Stand-in for the ACCS push-channel SDK (not served): the application context the SDK was started with.
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }
}
