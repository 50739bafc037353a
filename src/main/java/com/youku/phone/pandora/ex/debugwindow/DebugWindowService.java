/*
 * Installs switched-on plugins when the service is created, then loads the mtop watch list. A
 * plugin is installed when the SharedPreferences boolean "switch_" plus its name is true; the
 * default is whether the name is in pluginNames. Each one is built with its no-argument
 * constructor, registered in manager.plugins and started. Start commands open the mtop info float
 * page, the mock float page or the web mock activity, depending on the "floatPage" extra. On
 * destruction the service stops and unregisters the "network" plugin and acts on the float pages
 * tagged "CAT_MOCK_TAG" and "cat_mock_data_tag".
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.onearchdev.plugin.Plugin;
import com.youku.onearchdev.plugin.PluginManager;
import com.youku.onearchdev.utils.SPUtils;
import com.youku.phone.pandora.ex.ui.activity.WebServerMockActivity;

import java.util.Map;

public class DebugWindowService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PluginManager manager = PluginManager.getInstance();
        getApplication();
        // install every registered plugin whose switch is on
        for (Map.Entry<String, Class> entry : manager.pluginClasses.entrySet()) {
            String key = entry.getKey();
            // For example, a key listed in pluginNames with no stored "switch_" value is
            // installed, while an unlisted key needs its switch stored as true.
            boolean enabledByDefault = manager.pluginNames.contains(key);
            String switchKey = "switch_" + key;
            SharedPreferences preferences = SPUtils.getPreferences();
            // Without preferences, no plugin is installed.
            if (preferences == null ? false : preferences.getBoolean(switchKey, enabledByDefault)) {
                // Without an application on the manager, each plugin is skipped with an error log.
                if (manager.application == null) {
                    Log.e("PluginManager", "call init method first.");
                    continue;
                }
                if (TextUtils.isEmpty(key)) {
                    Log.e("PluginManager", "pluginName can not be null.");
                    continue;
                }
                // A name already in manager.plugins is not installed again, so a repeated onCreate
                // leaves running plugins alone.
                if (manager.plugins.get(key) != null) {
                    Log.e("PluginManager", String.format("plugin with same plugin name %s already exists.", key));
                    continue;
                }
                try {
                    Class pluginClass = manager.pluginClasses.get(key);
                    // A null class mapped to the key is skipped without a log.
                    if (pluginClass == null) {
                        continue;
                    }
                    // Each plugin class needs a no-argument constructor; without one, the exception is
                    // logged and only that plugin is skipped.
                    Plugin plugin = (Plugin) pluginClass.getDeclaredConstructor().newInstance();
                    // The plugin is registered before start() runs, so one whose start throws
                    // still counts as installed.
                    manager.plugins.put(key, plugin);
                    plugin.start();
                    String.format("install plugin(%s) success.", key);
                } catch (Exception e) {
                    Log.e("PluginManager", String.valueOf(e.getMessage()), e);
                }
            }
        }

        // Runs after the loop, even when every plugin was skipped or failed.
        MtopWatchConstants.loadWatchList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginManager manager = PluginManager.getInstance();
        if (TextUtils.isEmpty("network")) {
            Log.e("PluginManager", "pluginName can not be null.");
        } else {
            Plugin plugin = manager.plugins.get("network");
            if (plugin != null) {
                // Stopped before removal; a plugin that was never installed is left alone.
                plugin.stop();
                manager.plugins.remove("network");
                String.format("uninstall plugin(%s) success.", "network");
            }
        }

        // CAT_MOCK_TAG is the tag the info page gets in onStartCommand.
        FloatPageManager.c().f("CAT_MOCK_TAG");
        FloatPageManager.c().f("cat_mock_data_tag");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a restarted sticky service receives a null intent
        String floatPage = intent == null ? null : intent.getStringExtra("floatPage");
        if (!TextUtils.isEmpty(floatPage)) {
            // Any other value falls to the empty default and does nothing.
            switch (floatPage) {
                case "info":
                    // open page
                    PageIntent infoPageIntent = new PageIntent(MtopInfoView.class);
                    infoPageIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
                    infoPageIntent.c = "CAT_MOCK_TAG";
                    // 打开悬浮页面
                    FloatPageManager.c().a(infoPageIntent);
                    break;
                case "mock":
                    // The mock page gets no tag, unlike the info page.
                    PageIntent mockPageIntent = new PageIntent(MtopMockFloatPage.class);
                    mockPageIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
                    FloatPageManager.c().a(mockPageIntent);
                    break;
                case "webMock":
                    Intent webMock = new Intent(this, WebServerMockActivity.class);
                    // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    webMock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(webMock);
                    break;
                default:
            }

        }
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate and its plugin install loop again.
        return START_STICKY;
    }

}
