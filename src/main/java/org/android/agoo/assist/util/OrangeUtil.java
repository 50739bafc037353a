/*
 * Copies two flags from a remote config namespace into the shared preferences file ACCS_SDK, and
 * isAssistEnabled reads one of them back. OrangeListener starts the copy whenever that namespace
 * updates. Both static helpers read AssistManager.context, so it must be set before either of them
 * runs.
 */
package org.android.agoo.assist.util;

import android.content.Context;

import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;

import org.android.agoo.assist.AssistManager;

public class OrangeUtil {

    public static void saveAssistConfig() {
        // A missing config value falls back to the string "true", so assist stays enabled by
        // default.
        String newAssistEnable = OrangeConfigImpl.instance.getConfig("youku_push_config", "assist_enable", "true");
        // MODE_MULTI_PROCESS lets the app's other processes read these keys; apply updates memory
        // at once and writes to disk in the background.
        AssistManager.context.getSharedPreferences("ACCS_SDK", Context.MODE_MULTI_PROCESS).edit()
                .putString("assist_enable", newAssistEnable)
                .putString("isCloseUselessService", OrangeConfigImpl.instance.getConfig("youku_push_config", "isCloseUselessService", "true"))
                .apply();
        ALog.i("OrangeUtil", "onConfigUpdate", "saveConfig2SP-agas", newAssistEnable);
    }

    public static boolean isAssistEnabled() {
        // Boolean.parseBoolean gives true only for "true" in any letter case; an unset key
        // defaults to "true".
        return Boolean.parseBoolean(AssistManager.context.getSharedPreferences("ACCS_SDK", Context.MODE_MULTI_PROCESS).getString("assist_enable", "true"));
    }

    public static class OrangeListener implements OrangeConfigListenerV1 {

        @Override
        public void onConfigUpdate(String namespace, boolean isFromCache) {
            Context context = GlobalClientInfo.getContext();
            // Only the global context is checked here, while saveAssistConfig itself uses
            // AssistManager.context.
            if (context == null) {
                ALog.e("OrangeUtil", "onConfigUpdate context null");
                return;
            }
            try {
                ALog.i("OrangeUtil", "onConfigUpdate", "namespace", namespace);
                // Updates for other namespaces are logged and otherwise ignored.
                if ("youku_push_config".equals(namespace)) {
                    saveAssistConfig();
                }
            } catch (Throwable e) {
                // Errors are logged rather than thrown back to the config library.
                ALog.e("OrangeUtil", "onConfigUpdate", e, new Object[0]);
            }
        }
    }
}
