/*
 * Caches the user's privacy-agreement answer in a static field backed by the private user_privacy
 * preferences.
 */
package com.youku.eldedex.config;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchUtil {

    /**
     * -1 means not yet known, 1 agreed and 0 declined.
     */
    public static int agreedPrivacy = -1;

    public static int appState = 0;

    public static boolean isPrivacyAgreementNeeded(Context context) {
        // Preferences are read only while the answer is -1; with no stored key it stays -1, so
        // later calls read again, and both -1 and 0 report an agreement as needed.
        if (agreedPrivacy == -1 && context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("user_privacy", Context.MODE_PRIVATE);
            if (sharedPrefs.contains("agreed_privacy")) {
                agreedPrivacy = sharedPrefs.getInt("agreed_privacy", -1);
            }
        }
        return agreedPrivacy != 1;
    }

    public static void setAgreedPrivacy(Context context, boolean result) {
        // The cache is updated first, so a null context still changes the in-memory answer; apply
        // persists it asynchronously.
        LaunchUtil.agreedPrivacy = result ? 1 : 0;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("user_privacy", Context.MODE_PRIVATE);
            sharedPrefs.edit().putInt("agreed_privacy", LaunchUtil.agreedPrivacy).apply();
        }
    }
}
