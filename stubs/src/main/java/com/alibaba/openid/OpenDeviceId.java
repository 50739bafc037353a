// Stand-in for the OpenID/OAID SDK (not served): a random advertising-style id made once per device and
// kept in SharedPreferences; null without a context.
package com.alibaba.openid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenDeviceId {
    private static final String PREFS = "openid_stub";
    private static final String KEY = "oaid";

    public static synchronized String b(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
