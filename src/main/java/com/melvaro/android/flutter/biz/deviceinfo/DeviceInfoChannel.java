/*
 * Serves a Flutter method channel that reports device and system details, tells whether a
 * navigation bar is present, and turns screenshot blocking on or off for the hosting window. The
 * constructor initializes MMKV before anything else, because the SoC-name lookup reads and writes
 * an MMKV store and its value is sent to analytics right away. The static helpers build fresh
 * DeviceInfo objects on each call and rely on toString() to fill their params map before it is
 * read.
 */
package com.melvaro.android.flutter.biz.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.hume.readapk.HumeSDK;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.melvaro.android.utils.StatusBarUtils;
import com.tencent.mmkv.MMKV;
import com.ut.mini.UTAnalytics;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.YkBootConstants;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoChannel extends BaseMethodChannel {

    /**
     * Used for the navigation bar check and for screenshot switching, which only takes effect when
     * this is an Activity.
     */
    public Context context;

    public DeviceInfoChannel(Context context) {
        super(context);
        this.context = context;

        // The next line calls getCpuName, which opens an MMKV store, so initialization has to come
        // first.
        MMKV.initialize(context);

        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("cpuName", getCpuName());

    }

    /**
     * Returns the "btype" entry, or an empty string when it is missing or not a String.
     */
    public static String getBizType() {
        DeviceInfo deviceInfo = new DeviceInfo();
        // toString() fills the info map
        deviceInfo.toString();
        Object bizType = deviceInfo.params.get("btype");
        return bizType instanceof String ? (String) bizType : "";
    }

    public static Map getSystemInfoMap() {
        DeviceInfo deviceInfo = new DeviceInfo();
        HashMap map = new HashMap();
        map.put("imei", "");

        String adChannelId = "";
        // Any failure from the channel SDK is logged and swallowed, so the map is still returned
        // with an empty ad channel id.
        try {
            adChannelId = HumeSDK.getChannelId(YkBootConstants.application.getApplicationContext());
            if (adChannelId == null) {
                adChannelId = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        map.put("ad_channel_id", adChannelId);
        map.put("oaid", YkBootConstants.application.getApplicationContext().getSharedPreferences("mm_adsdk_device_ids", Context.MODE_PRIVATE).getString("device_oaid", ""));
        map.put("channel", AppInfoProviderProxy.getChannel());
        map.put("socModel", getCpuName());
        // toString() fills the info map
        deviceInfo.toString();
        map.put("systemInfo", deviceInfo.params);
        return map;
    }

    // Resolves the SoC name from Build.HARDWARE or ro.soc.model and caches it in MMKV
    public static String getCpuName() {
        // A cached name wins, and an empty cached string counts as a miss and is computed again.
        String cpuName = MMKV.mmkvWithID("deviceInfo").decodeString("cpuName", null);
        if (!TextUtils.isEmpty(cpuName)) {
            return cpuName;
        }
        String hardware = Build.HARDWARE;
        // With no hardware name, null is returned and nothing is cached.
        if (hardware == null) {
            return null;
        }
        String upperCase = hardware.toUpperCase(Locale.getDefault());
        if (!TextUtils.isEmpty(upperCase)) {
            // Exynos devices skip the system property, and "SAMSUNG" is removed from the name, for
            // example "SAMSUNGEXYNOS9810" becomes "EXYNOS9810".
            if (upperCase.contains("EXYNOS")) {
                upperCase = upperCase.replace("SAMSUNG", "");
            } else {
                try {
                    // Uses reflection to call Build's non-public static getString and read the
                    // ro.soc.model system property.
                    Method declaredMethod = Class.forName("android.os.Build").getDeclaredMethod("getString", String.class);
                    declaredMethod.setAccessible(true);
                    cpuName = (String) declaredMethod.invoke(null, "ro.soc.model");
                    // A value of "mtk" in any case keeps the hardware name. With a hardware name
                    // of four or more characters, the property replaces it only if it is
                    // non-empty, not "unknown" and contains neither "samsungexynos" nor "mrvl".
                    // With a shorter hardware name, any non-"mtk" value replaces it, so "MT" plus
                    // "unknown" gives "UNKNOWN".
                    if (cpuName != null) {
                        if (!"mtk".equalsIgnoreCase(cpuName)) {
                            if (upperCase.length() >= 4) {
                                if (!TextUtils.isEmpty(cpuName) && !"unknown".equalsIgnoreCase(cpuName)
                                        && !cpuName.contains("samsungexynos") && !cpuName.contains("mrvl")) {
                                    upperCase = cpuName;
                                }
                            } else {
                                upperCase = cpuName;
                            }
                        }
                    } else {
                        // A null property makes the result null, and the null check below then
                        // skips upper-casing.
                        upperCase = cpuName;
                    }
                } catch (Exception e) {
                    Log.e("CpuUtils", "loadCpuModelName", e);
                    // On failure the result stays the hardware name.
                    upperCase = hardware.toUpperCase(Locale.getDefault());
                }
            }
            // Property values may be lower case, so they are upper-cased here, for example
            // "sm8250" becomes "SM8250".
            if (upperCase != null) {
                upperCase = upperCase.toUpperCase(Locale.getDefault());
            }
            // Stored under the key read at the start, so later calls skip the reflection.
            MMKV.mmkvWithID("deviceInfo").putString("cpuName", upperCase);
            return upperCase;
        }
        // Reached only when Build.HARDWARE is empty, and nothing is cached in that case.
        return null;
    }

    /**
     * Method names are matched without regard to case, unknown names get notImplemented, and any
     * throwable is reported as "failed" with an empty message.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if ("getSystemInfo".equalsIgnoreCase(call.method)) {
                result.success(getSystemInfoMap());
            } else if ("getHasSmartBar".equalsIgnoreCase(call.method)) {
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put("hasSmartBar", StatusBarUtils.hasNavigationBar(context));
                result.success(stringObjectHashMap);
            } else if ("switchScreenShotState".equalsIgnoreCase(call.method)) {
                Object arguments = call.arguments;
                if (arguments instanceof Map) {
                    Object enableScreenShot = ((Map) arguments).get("enableScreenShot");
                    if (enableScreenShot instanceof Boolean) {
                        boolean enableScreenShotBoolean = (boolean) enableScreenShot;
                        // A stored false for "screen_shot_limit_key" forces screenshots on
                        // whatever the argument says, while the default of true lets the argument
                        // decide.
                        if (!SPUtils.getBoolean("screen_shot_limit_key", true)) {
                            enableScreenShotBoolean = true;
                        }
                        Context context = this.context;
                        // Without an Activity and its window nothing changes, yet success is still
                        // reported.
                        if ((context instanceof Activity) &&
                                ((Activity) context).getWindow() != null) {
                            // Clearing FLAG_SECURE allows screenshots, and setting it blocks
                            // screenshots and screen recording of this window.
                            if (enableScreenShotBoolean) {
                                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            } else {
                                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        }
                        result.success("switch screen shot success");
                    } else {
                        // A missing or non-Boolean flag gets the same error as arguments that are
                        // not a map.
                        result.error("failed", "switch screen shot failed: no arguments", null);
                    }
                } else {
                    result.error("failed", "switch screen shot failed: no arguments", null);
                }
            } else {
                result.notImplemented();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result.error("failed", "", null);
        }
    }
}
