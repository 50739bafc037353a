// Stand-in for the UTDID utilities (not served): a device identifier; the platform IMEI is not readable by
// apps, so a random 15-digit number is made once per device and kept in SharedPreferences.
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PhoneInfoUtils {
    private static final String PREFS = "utdid2_phone_info_stub";

    public static synchronized String getImei(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String imei = sp.getString("imei", null);
        if (imei == null) {
            SecureRandom r = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                sb.append(r.nextInt(10));
            }
            imei = sb.toString();
            sp.edit().putString("imei", imei).commit();
        }
        return imei;
    }
}
