/*
 * Holds APM settings in one enum instance. loadLocalData seeds an in-memory map from two
 * preferences files: "ykApm" for the mmdog, Skate and Cellar keys, and "Judge" for the Judge keys.
 * onConfigUpdate rewrites the map and the matching file when the remote config reports a change
 * for either namespace, then has the three config classes refresh. getStringConf serves reads, and
 * debug system properties can force fixed answers for a few keys. onConfigUpdate only touches keys
 * already in the map, so loadLocalData must run before registerOrangeListener or updates change
 * nothing.
 */
package com.youku.arch.apm.youkuimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.a_2;

import com.ta.utdid2.android.utils.SystemProperties;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.arch.apm.cellar.CellarConfig;
import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.core.ApmConfig;
import com.youku.arch.apm.skate.SkateConfig;
import com.youku.arch.judge.JudgeConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * APM配置管理
 */
public enum YkApmConfig implements ApmConfig, OrangeConfigListenerV1 {
    instance;

    /**
     * orange的命名空间
     */
    private final String ORANGE_NAME_SPACE = "ykApm";

    /**
     * Judge配置的命名空间
     */
    private final String ORANGE_NAME_SPACE_JUDGE = "Judge";

    /**
     * Null until the first needJudge() call reads the debug property; from then on the answer
     * stays fixed for the process. needSkate works the same way.
     */
    private static volatile Boolean needJudge = null;

    private static volatile Boolean needSkate = null;

    /**
     * 配置表
     */
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private boolean needJudge() {
        if (needJudge == null) {
            // parseBoolean is true only for "true" in any case, so an unset or empty property
            // gives false.
            needJudge = Boolean.parseBoolean(SystemProperties.get("debug.com.youku.apm.judge"));
        }
        return needJudge;
    }

    private boolean needSkate() {
        if (needSkate == null) {
            needSkate = Boolean.parseBoolean(SystemProperties.get("debug.com.youku.apm.skate"));
        }
        return needSkate;
    }

    @Override
    public String getStringConf(String key, String defaultValue) {
        // Forced answers win over stored ones. With the judge property set to "true",
        // getStringConf("checkDelay", "500") returns "3000" whatever the map holds.
        if (needJudge()) {
            if ("checkDelay".equals(key)) {
                return "3000";
            }
            if ("permitHit".equals(key)) {
                return "100";
            }
        }

        if (needSkate()) {
            if ("skateHit".equals(key)) {
                return "1000";
            }
        }

        String value = configs.get(key);
        // An empty stored value counts as unset. A key loaded as "" because the preferences lacked
        // it makes getStringConf return defaultValue.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * 加载本地数据
     * @param context App Context
     */
    public void loadLocalData(Context context) {
        // APM配置
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(ORANGE_NAME_SPACE, Context.MODE_PRIVATE);
        // Every known key is put, even when missing from the file, so this method fixes the key
        // set that onConfigUpdate later walks.
        String mmdog_checkpoints = sp.getString("mmdog_checkpoints", "");
        if (mmdog_checkpoints == null) {
            configs.put("mmdog_checkpoints", "");
        } else {
            configs.put("mmdog_checkpoints", mmdog_checkpoints);
        }
        String mmdog_enabled = sp.getString("mmdog_enabled", "");
        if (mmdog_enabled == null) {
            configs.put("mmdog_enabled", "");
        } else {
            configs.put("mmdog_enabled", mmdog_enabled);
        }
        String mmdog_page_black_list = sp.getString("mmdog_page_black_list", "");
        if (mmdog_page_black_list == null) {
            configs.put("mmdog_page_black_list", "");
        } else {
            configs.put("mmdog_page_black_list", mmdog_page_black_list);
        }

        // Skate and Cellar keys live in the same "ykApm" file as the mmdog keys and are refreshed
        // by the same non-Judge update.
        for (String key : SkateConfig.keyArray()) {
            String value = sp.getString(key, "");
            if (value == null) {
                configs.put(key, "");
            } else {
                configs.put(key, value);
            }
        }

        for (String key : CellarConfig.keyArray()) {
            String value = sp.getString(key, "");
            if (value == null) {
                configs.put(key, "");
            } else {
                configs.put(key, value);
            }
        }

        // Judge配置
        SharedPreferences judgeSP = context.getApplicationContext().getSharedPreferences(ORANGE_NAME_SPACE_JUDGE, Context.MODE_PRIVATE);
        // Judge keys are read from the separate "Judge" file, which is exactly the file
        // onConfigUpdate writes when the "Judge" namespace changes.
        for (String key : JudgeConfig.keyArray()) {
            String value = judgeSP.getString(key, "");
            if (value == null) {
                configs.put(key, "");
            } else {
                configs.put(key, value);
            }
        }
    }

    /**
     * Called for either namespace; every key in configs that belongs to this namespace is rewritten
     * from its values, keys that namespace lacks become "", and they are stored in the preferences
     * file named after namespace.
     */
    @Override
    public void onConfigUpdate(String namespace, boolean isFromCache) {
        // ①先批量取orange配置，然后回写到内存配置
        Map<String, String> orangeConfigs = OrangeConfigImpl.k.getConfigs(namespace);
        // With no remote values for the namespace, both the map and the preferences file stay as
        // they were.
        if (orangeConfigs == null) {
            return;
        }

        a_2.logDebug("onConfigUpdate: ", namespace, ORANGE_NAME_SPACE);

        // ②用orange配置更新内存配置中的每个配置项
        SharedPreferences.Editor editor = APM.instance.getApplication().getSharedPreferences(namespace, Context.MODE_PRIVATE).edit();
        // Keys are split by membership in JudgeConfig.keyArray. For "Judge" only Judge keys are
        // rewritten; for any other namespace only non-Judge keys are. For example, a "ykApm"
        // update that lacks "skateHit" sets it to "", so reads then fall back to their default.
        boolean judgeSpace = ORANGE_NAME_SPACE_JUDGE.equals(namespace);
        for (String key : configs.keySet()) {
            if (isJudgeKey(key) != judgeSpace) {
                continue;
            }
            String value = orangeConfigs.get(key);
            if (value == null) {
                value = "";
            }

            // 更新内存配置
            configs.put(key, value);
            // 更新本地存储
            editor.putString(key, value);
        }
        // apply() writes the file asynchronously, but the map already holds the new values, so
        // reads see them at once.
        editor.apply();

        // ③本地配置刷新
        JudgeConfig.updateConfigs();
        SkateConfig.updateConfigs();
        CellarConfig.updateConfigs();
    }

    /**
     * Linear scan over the Judge key list, called once per map key during an update.
     */
    private static boolean isJudgeKey(String key) {
        for (String k : JudgeConfig.keyArray()) {
            if (key.equals(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册监听器
     */
    public void registerOrangeListener() {
        OrangeConfigImpl.k.registerListener(new String[]{ORANGE_NAME_SPACE, ORANGE_NAME_SPACE_JUDGE}, YkApmConfig.this, true);
    }
}
