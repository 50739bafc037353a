/*
 * Decides whether the running device is a foldable or a tablet, and offers two clipboard helpers.
 * isFoldDevice works through vendor checks (model and device codes, system features, reflective
 * system-property and vendor API calls), then a framework resource, then a model whitelist from
 * the "pad_fold_config" preferences. isPadDevice uses build characteristics, screen size and phone
 * type, calls isFoldDevice to drop foldables, then checks its own whitelist. Both whitelists go
 * through isModelInList, and each detector caches its first answer in a static int so later calls
 * skip detection.
 */
package com.youku.eldedex.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.lang.reflect.Method;

public class DeviceUtil {
    // -1: not computed yet, 1: true, 0: false
    public static int padStateCache = -1;
    /**
     * Uses the same -1/1/0 encoding for isFoldDevice and is also filled when isPadDevice calls
     * isFoldDevice; this class never resets either cache.
     */
    public static int foldStateCache = -1;

    /**
     * Replaces the primary clip with a one-space plain-text clip labelled "data". A null context
     * does nothing, and any error is only printed.
     */
    public static void clearClipboard(Context context) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("data", " ");
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first clip item, or "" when there is no clip, no item, or any
     * exception. An item whose getText() is null throws inside the try, so it also yields "".
     */
    public static String getClipboardText(Context context) {
        String text = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                if (clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        text = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * split with ","
     */
    public static boolean isModelInList(String allModelString) {
        // Returns true only when Build.MODEL equals a comma-separated entry, ignoring case.
        // Entries are not trimmed, so with "ABC, XYZ" a model "XYZ" fails because the entry is "
        // XYZ". Null or empty input gives false.
        try {
            String[] allModels = null;
            if (!TextUtils.isEmpty(allModelString)) {
                try {
                    allModels = allModelString.split(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model) && allModels != null) {
                for (String aModel : allModels) {
                    if (!TextUtils.isEmpty(aModel) && model.equalsIgnoreCase(aModel)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("PrivateApi")
    public static boolean isFoldDevice(Context context) {
        // Detection runs only while the cache is -1, and the answer is cached even when context
        // was null. A null context skips only the Honor feature check and the resource check.
        if (foldStateCache == -1) {
            boolean supportFold = false;
            String manufacturer = Build.MANUFACTURER;
            boolean isHuaweiFold = false;
            if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
                String deviceType = Build.DEVICE;
                String deviceModel = Build.MODEL;
                // Model codes are checked first; the Build.DEVICE codename is consulted only when
                // the model is not listed.
                switch (deviceModel) {
                    case "TAH-N29":
                    case "TAH-AN00":
                    case "TAH-N29m":
                    case "TAH-AN00m":
                    case "RHA-N29m":
                    case "RHA-AN00m":
                    case "RLI-N29":
                    case "RLI-AN00":
                        isHuaweiFold = true;
                        break;
                    default:
                        switch (deviceType) {
                            case "HWTAH":
                            case "HWTAH-C":
                            case "unknownRHA":
                            case "unknownRLI":
                                isHuaweiFold = true;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
            // The vendor checks form one else-if chain, so the first branch that matches sets
            // supportFold. The Samsung branch tests brand, device and model prefix rather than
            // manufacturer.
            if (isHuaweiFold) {
                supportFold = true;
            } else if ("HONOR".equalsIgnoreCase(manufacturer) && context != null && context.getPackageManager() != null
                    && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                supportFold = true;
            } else if (("samsung".equalsIgnoreCase(Build.BRAND) && "winner".equalsIgnoreCase(Build.DEVICE))
                    || (!TextUtils.isEmpty(Build.MODEL) && (Build.MODEL.startsWith("SM-F9") || Build.MODEL.startsWith("SM-W202") || Build.MODEL.startsWith("SM-W90")))) {
                supportFold = true;
            } else if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
                try {
                    Class clazz = Class.forName("android.os.SystemProperties");
                    Method method = clazz.getMethod("get", String.class);
                    // SystemProperties is not public API, so its static get is reached by
                    // reflection, and invoke ignores the receiver for a static method. Only the
                    // value "2" marks a foldable.
                    String displayType = (String) method.invoke(clazz, "persist.sys.muiltdisplay_type");
                    if (displayType != null && displayType.equalsIgnoreCase("2")) {
                        supportFold = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!supportFold && context != null) {
                // Applies to any manufacturer. getIdentifier returns 0 when the framework bool
                // does not exist, and then this check is skipped.
                int resId = context.getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
                if (resId > 0) {
                    supportFold = context.getResources().getBoolean(resId);
                }

            }
            if (!supportFold && "oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                // Catches Throwable, so errors as well as exceptions from the reflective calls
                // leave supportFold false. A result that is not a Boolean is ignored.
                try {
                    Class<?> oplusFeatureConfigManagerClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                    Method instanceMethod = oplusFeatureConfigManagerClazz.getMethod("getInstance");
                    Object instance = instanceMethod.invoke(null);
                    Method method = oplusFeatureConfigManagerClazz.getDeclaredMethod("hasFeature", String.class);
                    Object result = method.invoke(instance, "oplus.hardware.type.fold");
                    if (result instanceof Boolean) {
                        supportFold = (boolean) result;
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
            if (!supportFold && "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                try {
                    Class clazz = Class.forName("android.util.FtDeviceInfo");
                    Method method = clazz.getMethod("getDeviceType");
                    // Only a device type equal to "foldable", ignoring case, counts as a foldable.
                    String vivoDeviceType = (String) method.invoke(clazz);
                    if (vivoDeviceType != null) {
                        if (vivoDeviceType.equalsIgnoreCase("foldable")) {
                            supportFold = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!supportFold) {
                String foldModelListString = null;
                try {
                    // If the application is missing or the read fails, the list stays null, and
                    // isModelInList answers false.
                    SharedPreferences sp = AppInfoProviderProxy.getApplication().getSharedPreferences("pad_fold_config", Context.MODE_PRIVATE);
                    foldModelListString = sp.getString("fold_white_list", null);
                } catch (Exception e) {
                    //ignore
                }
                if (isModelInList(foldModelListString)) {
                    supportFold = true;
                }
            }
            if (supportFold) {
                foldStateCache = 1;
            } else {
                foldStateCache = 0;
            }
        }
        return foldStateCache == 1;

    }

    public static boolean isPadDevice(Context ctx) {
        // The first call needs a non-null ctx, because its resources and services are used without
        // a check. Later calls return the cache and ignore ctx.
        if (padStateCache == -1) {
            boolean isPad = false;
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                // A "tablet" build characteristics value settles the answer at once.
                String buildCharacteristics = (String) method.invoke(clazz, "ro.build.characteristics");
                if (buildCharacteristics != null && buildCharacteristics.equalsIgnoreCase("tablet")) {
                    isPad = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isPad) {
                // A large screen layout alone is not enough; the physical diagonal must also reach
                // 8 inches.
                boolean atLeastLarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);//The layout is at least large
                if (atLeastLarge) {
                    double screenDiagonalLine = 0;
                    WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        Display display = windowManager.getDefaultDisplay();
                        if (display != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            display.getMetrics(dm);
                            if (dm.xdpi > 0 && dm.ydpi > 0) {
                                // widthPixels / xdpi divides an int by a float, so the result
                                // keeps its fraction. For example, 1600x2560 px at 320 dpi gives 5
                                // and 8 inches, and a diagonal of sqrt(25+64)≈9.43, which passes.
                                // Without positive dpi values the diagonal stays 0 and fails.
                                double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
                                double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                                screenDiagonalLine = Math.sqrt(x + y);// inch
                            }
                        }
                    }
                    if (screenDiagonalLine > 0 && screenDiagonalLine >= 8) {
                        isPad = true;
                    }
                }
            }
            if (!isPad) {
                TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // A device that reports no phone radio type is counted as a tablet.
                if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    isPad = true;
                }
            }
            if (isPad) {
                // Foldables are excluded even when an earlier test matched; this call also fills
                // foldStateCache.
                if (isFoldDevice(ctx)) {
                    isPad = false;
                }
            }
            // The pad whitelist runs after the fold exclusion, so a listed model counts as a
            // tablet even when it folds.
            if (!isPad) {
                String allPadModelListString = null;
                try {
                    SharedPreferences sp = AppInfoProviderProxy.getApplication().getSharedPreferences("pad_fold_config", Context.MODE_PRIVATE);
                    allPadModelListString = sp.getString("pad_white_list", null);
                } catch (Exception e) {
                    //ignore
                }
                if (isModelInList(allPadModelListString)) {
                    isPad = true;
                }
            }
            if (isPad) {
                padStateCache = 1;
            } else {
                padStateCache = 0;
            }
        }
        return padStateCache == 1;
    }
}
