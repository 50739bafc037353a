/*
 * Rewrites an OrangeConfig's prefs file so that it holds exactly the entries of its configMap, and
 * does nothing when prefs is null.
 */
package com.eldedex.tcbasecommon.utils.orange;

import android.content.SharedPreferences;

import java.util.Map;

class PersistConfigRunnable implements Runnable {

    public final OrangeConfig mOrangeConfig;

    public PersistConfigRunnable(OrangeConfig orangeConfig) {
        mOrangeConfig = orangeConfig;
    }

    @Override
    public void run() {
        if (mOrangeConfig.prefs != null) {
            SharedPreferences.Editor editor = mOrangeConfig.prefs.edit();
            // Clearing first drops keys no longer in configMap; apply then saves the whole edit at
            // once.
            editor.clear();
            for (Map.Entry<String, String> entry : mOrangeConfig.configMap.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
    }
}
