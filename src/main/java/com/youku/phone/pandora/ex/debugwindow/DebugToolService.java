/*
 * Handles one-shot commands for the UT viewer. An intent with action
 * "com.youku.phone.tools.UTViewer" and "start" set to true enables the YkUtPluginManager plugin
 * and adds UTPluginMonitor's default plugin to its list. It then opens UtListFloatPage and gives
 * that page the shared monitor. When "start" is false or missing, the command disables the plugin
 * and clears the monitor's data. Every command ends with stopSelf, so the monitor lives in a
 * static field across service instances.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.analytics.utils.Logger;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.analytics.plugin.YkUtPluginManager;
import com.youku.phone.pandora.ex.utviewer.UTPluginMonitor;

public class DebugToolService extends Service {
    /**
     * Created by the first start command and reused afterwards, including by later stop commands.
     */
    public static UTPluginMonitor utPluginMonitor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY below, the system does not restart the service with a null intent,
        // so the intent is read without a null check.
        String action = intent.getAction();
        if (Logger.a) {
            Logger.f("DebugToolService", "onStartCommand: action=" + action);
        }
        if ("com.youku.phone.tools.UTViewer".equals(action)) {
            // A missing extra counts as false, which makes this a stop command.
            boolean start = intent.getBooleanExtra("start", false);
            if (start) {
                if (Logger.a) {
                    Logger.f("DebugToolService", "startUTViewer:");
                }
                Context app = getApplicationContext();
                if (utPluginMonitor == null) {
                    utPluginMonitor = new UTPluginMonitor(app);
                }

                YkUtPluginManager.getInstance().setPluginEnabled(app, true);
                // the shared plugin implementation is registered only once
                if (!UTPluginMonitor.enabled) {
                    YkUtPluginManager manager = YkUtPluginManager.getInstance();
                    UTPluginMonitor.YkUtPluginImpl pluginImpl = UTPluginMonitor.defaultPlugin;
                    manager.plugins.add(pluginImpl);
                    UTPluginMonitor.enabled = true;
                }

                // open page
                PageIntent pageIntent = new PageIntent(UtListFloatPage.class);
                // Single-instance mode with a tag, so the lookup by "cat_ut_list_tag" just below
                // finds this page.
                pageIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
                pageIntent.c = "cat_ut_list_tag";
                // 打开悬浮页面
                FloatPageManager.c().a(pageIntent);
                BaseFloatPage baseFloatPage = FloatPageManager.c().b("cat_ut_list_tag");
                // A null result, or a page of another type, leaves the monitor unset.
                UtListFloatPage fp = (baseFloatPage != null && baseFloatPage instanceof UtListFloatPage) ? (UtListFloatPage) baseFloatPage : null;
                if (fp != null) {
                    fp.setUTPluginMonitor(utPluginMonitor);
                }
            } else {
                // Stopping disables the plugin and empties the record list; it does nothing if
                // the viewer was never started.
                UTPluginMonitor monitor = utPluginMonitor;
                if (monitor != null) {
                    YkUtPluginManager.getInstance().setPluginEnabled(getApplicationContext(), false);
                    monitor.clearData();
                }
            }
        }
        // Reached for every action, including unknown ones.
        stopSelf();
        return START_NOT_STICKY;
    }

}
