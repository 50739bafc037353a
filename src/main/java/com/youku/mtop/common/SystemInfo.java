/*
 * Gathers device, app and network descriptors and turns them into a JSON object string for
 * requests. Each constructor call fills per-instance fields. While the static initialized flag is
 * false, it also reads brand, model, screen size, network type and operator into static fields and
 * registers a connectivity receiver. That receiver then overwrites the network type and operator
 * whenever mobile or Wi-Fi reconnects, so later instances copy fresh cached values. toString
 * builds the params map and writes each entry whose value is not null.
 */
package com.youku.mtop.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import anet.channel.util.Inet64Util;

import com.alibaba.fastjson.JSON;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class SystemInfo {
    public String packageName;// 具体应用包名
    public String utdid;// utdid
    public String ouid;
    public String osName;// 手机移动操作系统名称
    public String brand;// 品牌
    public String model;// 型号
    public String osVersion;// 操作系统版本
    public String appVersion;// 应用版本(客户端版本)
    public String network;// 网络接入方式
    public String operator;// 运营商
    public String resolution;// 分辨率
    public Long timestamp;// 请求时间
    /**
     * Rebuilt on every toString call, so it holds the map from the most recent call only.
     */
    public HashMap<String,Object> params;

    /**
     * The statics from here on are shared by all instances. They are written during
     * initialization, and networkType and operatorName are also written by the receiver's
     * onReceive.
     */
    public static int screenHeight;
    public static int screenWidth;
    public static String operatorName;

    public static String deviceBrand;

    public static String deviceModel;

    public static String networkType;
    /**
     * Volatile so that other threads see the write. It is set after the init block even when the
     * context was null or the lookups failed, so failed lookups are not retried and the statics
     * keep their defaults.
     */
    public static volatile boolean initialized;

    /**
     * The receiver from the latest registration; unregisterConnectionReceiver checks its
     * registered flag before removing it.
     */
    public static ConnectionChangeReceiver connectionChangeReceiver;


    public SystemInfo() {
        packageName = AppInfoProviderProxy.getAppContext().getPackageName();
        utdid = MTopManager.getMtopInstance().getUtdid();
        osName = "Android";
        osVersion = Build.VERSION.RELEASE;
        ouid = "";
        appVersion = YoukuConfig.appVersion;
        // Whole seconds since the epoch, with the remainder dropped; for example, 12,345 ms gives
        // 12.
        timestamp = System.currentTimeMillis() / 1000L;

        if(!initialized) {

            Context context = AppInfoProviderProxy.getAppContext();
            if(null != context) {
                try {
                    deviceBrand = Build.BRAND;
                    deviceModel = Build.MODEL;

                    // Each screen dimension is read in its own try, so a failure leaves only that
                    // value at 0 while the other can still be set.
                    try {
                        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    } catch (Exception e) {

                    } catch (Error e) {

                    }

                    try {
                        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    } catch (Exception e) {

                    } catch (Error e) {

                    }

                    // These lookups sit inside the outer Throwable catch, so a failure here does
                    // not stop the receiver registration below.
                    networkType =  getNetworkType2(context);
                    operatorName = getOperatorName(context);
                } catch (Throwable e) {

                }

                try {
                    IntentFilter connectionFilter = new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION);

                    // Any receiver left by an earlier registration is removed first, so repeated
                    // initialization does not leave two receivers listening.
                    unregisterConnectionReceiver();
                    connectionChangeReceiver = new ConnectionChangeReceiver();
                    context.registerReceiver(connectionChangeReceiver, connectionFilter);
                    // Set only after registerReceiver returns, so a failed registration leaves the
                    // flag false and unregistering skips it.
                    connectionChangeReceiver.registered = true;
                }catch(Exception e){

                }catch(Error e){

                }

            }

            initialized = true;
        }
        brand = deviceBrand;
        model = deviceModel;
        network = networkType;
        operator = operatorName;
        // The longer side goes first whatever the orientation; for example, 1080 wide by 2340 high
        // gives "2340*1080", and two unread sides give "0*0".
        resolution = Math.max(screenHeight,screenWidth)+"*"+Math.min(screenHeight,screenWidth);
        Log.e("SystemInfo"," init");

    }

    /**
     * Its private constructor means only SystemInfo can create instances.
     */
    public static class ConnectionChangeReceiver extends BroadcastReceiver {

        public boolean registered = false;

        private ConnectionChangeReceiver() {
        }

        /**
         * Exits quietly without ACCESS_NETWORK_STATE, without a ConnectivityManager, or when both
         * mobile and Wi-Fi are known to be disconnected. Every exception and Error is swallowed,
         * so a broadcast never throws.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                boolean hasACCESS_NETWORK_STATEPermission = false;
                try{
                    hasACCESS_NETWORK_STATEPermission = (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED);
                }catch(Exception e){

                }catch(Error e){

                }

                if(!hasACCESS_NETWORK_STATEPermission){
                    return;
                }

                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if(null == connectivityManager){
                    return;
                }

                NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Returns only when both network infos exist and are disconnected; if either is
                // null, the next check decides.
                if ((gprs != null && !gprs.isConnected()) && (wifi != null && !wifi.isConnected())){
                    return;
                }

                // Refreshes only when at least one link is connected; otherwise the previous
                // cached values stay.
                if((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())){
                    networkType = getNetworkType2(context);
                    operatorName = getOperatorName(context);
                }


            } catch (Exception e) {

            } catch (Error e) {

            }
        }
    }

    /**
     * Returns false for a null context or an empty permission name, before any permission check
     * runs.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (null != context && !TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Gives "WIFI" for Wi-Fi, "OTHER" for any other active type, and the TelephonyManager network
     * type code as decimal text for mobile. It gives an empty string when there is no active
     * network, when mobile lacks READ_PHONE_STATE, or when a lookup throws.
     */
    public static String getNetworkType2(Context context) {
        String ret = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return ret;
            }

            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                ret = "WIFI";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                String permission = "android.permission.READ_PHONE_STATE";
                if(!hasPermission(context, permission)) {
                    return ret;
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                ret = String.valueOf(telephonyManager.getNetworkType());
            } else {
                ret = "OTHER";
            }
        } catch (Exception e) {

        } catch (Error e) {

        }

        return ret;
    }

    /**
     * Builds the operator name, falling back from the SIM operator name to the network operator
     * name, then "_" and the SIM operator code if there is one. For example, name "X" and code
     * "12345" give "X_12345", and an empty code gives "X_". It returns "" without
     * READ_PHONE_STATE, when both names are empty, or on any throwable.
     */
    public static String getOperatorName(Context context) {
        StringBuilder ret = new StringBuilder();

        try {
            String permission = "android.permission.READ_PHONE_STATE";
            if(!hasPermission(context, permission)) {
                return "";
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorName_local = telephonyManager.getSimOperatorName();
            if(!TextUtils.isEmpty(operatorName_local)) {
                ret.append(operatorName_local);
            } else {
                operatorName_local = telephonyManager.getNetworkOperatorName();
                if(TextUtils.isEmpty(operatorName_local)){
                    return "";
                }
                ret.append(operatorName_local);
            }

            ret.append("_");

            operatorName_local = telephonyManager.getSimOperator();
            if(!TextUtils.isEmpty(operatorName_local)) {
                ret.append(operatorName_local);
            }

            if(ret.length()>1){
                return  ret.toString();
            }
        } catch (Exception e) {

        } catch (Error e) {

        }

        return "";
    }

    /**
     * Acts only when a receiver exists, is marked registered, and an app context is available. The
     * flag is cleared only after a successful unregister, and failures are printed, not thrown.
     */
    public static void unregisterConnectionReceiver() {
        try {
            if (null != connectionChangeReceiver && connectionChangeReceiver.registered) {
                if (null != AppInfoProviderProxy.getAppContext()) {
                    AppInfoProviderProxy.getAppContext().unregisterReceiver(connectionChangeReceiver);
                    connectionChangeReceiver.registered = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString(){
        params = new HashMap<String,Object>();
        params.put("appPackageId",this.packageName);
        params.put("brand",this.brand);
        params.put("btype",this.model);
        params.put("deviceId",this.utdid);
        params.put("guid",null);
        params.put("idfa",null);
        params.put("network",this.network);
        params.put("operator",this.operator);
        params.put("stackType", Inet64Util.f());
        params.put("os",this.osName);
        params.put("osVer",this.osVersion);
        params.put("ouid",this.ouid);
        params.put("pid",null);
        params.put("resolution",this.resolution);
        params.put("scale",null);
        params.put("ver",this.appVersion);
        params.put("security",null);
        params.put("time",this.timestamp);
        params.put("young",0);
        params.put("responsive",0);

        // 将 params 拼接为 JSON 格式字符串，跳过 key 或 value 为 null 的项
        StringBuilder builder = new StringBuilder(64).append("{");
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    try {
                        builder.append(JSON.toJSONString(key));
                        builder.append(":");
                        // Empty text is written quoted. Digit-only text is written bare, so the
                        // time 12 gives 12 and young gives 0, and a digit-only string is left
                        // unquoted too. Booleans become true or false, and everything else is
                        // quoted by fastjson.
                        if (TextUtils.isEmpty(value.toString())) {
                            builder.append(JSON.toJSONString(value));
                        } else if (TextUtils.isDigitsOnly(value.toString())) {
                            builder.append(value);
                        } else if (Boolean.TRUE.equals(value)) {
                            builder.append(true);
                        } else if (Boolean.FALSE.equals(value)) {
                            builder.append(false);
                        } else {
                            builder.append(JSON.toJSONString(value));
                        }
                        // Each written entry ends with a comma; the last one is removed after the
                        // loop.
                        builder.append(",");
                    } catch (Throwable e) {
                        TBSdkLog.e("mtopsdk.ReflectUtil",
                                "[converMapToDataStr] convert key=" + key + ",value=" + value + " to dataStr error.", e);
                    }
                }
            }
            int length = builder.length();
            // A length over 1 means at least one entry follows "{", so the last character is a
            // comma. With no entries, the builder stays "{" and the result is "{}".
            if (length > 1) {
                builder.deleteCharAt(length - 1);
            }
        }
        return builder.append("}").toString();
    }


}
