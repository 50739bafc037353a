/*
 * Keeps one config group as a String-to-String map in memory, filled from the map
 * OrangeConfigImpl.k.e returns and optionally mirrored to a SharedPreferences file. The
 * constructor loads once and then passes configListener to OrangeConfigImpl.k.f. On each update,
 * onConfigUpdate clears loaded and reloads, merging the new values over the old map. When a
 * dynamic map arrives and persist is on, a PersistConfigRunnable rewrites the prefs file from
 * configMap through the task runner. When the dynamic map is null and configMap is empty,
 * configMap is refilled from that file instead.
 */
package com.eldedex.tcbasecommon.utils.orange;

import util.StringUtils2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.camera.open.a_2;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.task.TaskRunnerProvider;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;

import java.util.HashMap;
import java.util.Map;

import org.joor.Reflect;

/**
 * 默认实现：
 * 内存/文件（可选择）缓存配置
 * <p>
 * 注意，本工具类仅支持String类型的配置的缓存
 */
public class OrangeConfig {

    /**
     * Set only after a non-null dynamic map is merged; a load from prefs leaves it false, so the
     * next loadConfig asks the dynamic source again.
     */
    public volatile boolean loaded;

    /**
     * When true, dynamic maps are written to prefs, and the prefs file is read back when no
     * dynamic map is available.
     */
    public boolean persist;

    public boolean listenOnce;

    public String configGroup;

    /**
     * Created lazily by initPrefs and stays null when prefName is empty, which turns off both
     * persist paths.
     */
    public SharedPreferences prefs;

    public String prefName;

    public OConfigListener configListener = new OConfigListener() {
        @Override
        public void onConfigUpdate(String group, Map<String, String> config) {
            // Clearing loaded first is what lets loadConfig run again; without it the update would
            // be ignored.
            loaded = false;
            loadConfig();
            // With listenOnce false, the group and this listener are passed to
            // OrangeConfigImpl.k.h again after each reload.
            if (!listenOnce) {
                OrangeConfigImpl.k.h(new String[]{configGroup}, configListener);
            }
        }
    };

    /**
     * This class only merges into the map and never removes from it: with {a=1, b=2} held and an
     * update returning {a=3}, the map becomes {a=3, b=2}.
     */
    public volatile Map<String, String> configMap = new HashMap<>();

    public OrangeConfig(String configGroup, String prefName, boolean persist, boolean listenOnce) {
        this.configGroup = configGroup;
        this.prefName = prefName;
        this.persist = persist;
        this.listenOnce = listenOnce;
        // The first read happens before the listener is handed over, so it does not wait for an
        // update.
        loadConfig();

        //监听配置变化
        OrangeConfigImpl.k.f(new String[]{configGroup}, configListener, false);
    }

    /**
     * Opens the file only once; later calls reuse prefs.
     */
    public final void initPrefs() {
        if (prefs == null && !TextUtils.isEmpty(prefName)) {
            prefs = AppInfoProviderProxy.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
    }

    public final void loadConfig() {
        if (!loaded) {
            //优先读取动态配置
            Map<String, String> dynamicConfig = OrangeConfigImpl.k.e(configGroup);
            if (dynamicConfig != null) {
                configMap.putAll(dynamicConfig);
                loaded = true;
                if (persist && !TextUtils.isEmpty(prefName)) {
                    initPrefs();
                    // The runnable reads configMap when it runs, not when it is created.
                    PersistConfigRunnable persistConfigRunnable = new PersistConfigRunnable(this);
                    try {
                        // lazily create the task runner implementation by reflection
                        if (TaskRunnerProviderProxy.provider == null) {
                            // Only the first persisting load does the reflective lookup; the
                            // instance is kept in the shared static provider field.
                            TaskRunnerProviderProxy.provider = (TaskRunnerProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.task.TaskRunnerProviderImpl")
                                    .create().get();
                        }
                        TaskRunnerProviderProxy.provider.execute(persistConfigRunnable);
                    } catch (Throwable e) {
                        // Any failure creating or running the task is passed to a_2.logException
                        // and swallowed, so configMap stays loaded while the prefs file is not
                        // rewritten.
                        a_2.logException(e,
                                StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.task.TaskRunnerProviderImpl  Throwable: "),
                                "OneService");
                    }
                }
            } else if (configMap.size() <= 0 && persist) {
                // This path runs only while the map is empty, so stored values never overwrite
                // values already in memory.
                initPrefs();
                if (prefs != null) {
                    Map<String, ?> all = prefs.getAll();
                    if (all != null) {
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            // String.valueOf turns non-String stored values into text; a stored
                            // boolean true becomes "true".
                            configMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
            }
        }
    }
}
