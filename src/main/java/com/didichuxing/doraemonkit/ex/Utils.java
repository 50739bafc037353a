/*
 * Static helpers for the kit entries. checkWhiteList asks a server through Mtop whether this
 * device's utdid is allowed, and on a true answer sets DoraemonKit.h and runs the callback;
 * PermissionKit reads that flag to skip its checks later. showToast posts through a shared
 * main-thread Handler so any thread can call it, and getAppName reads the app label.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.ex.bean.WhiteList;
import com.ut.device.UTDevice;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;

import java.util.HashMap;
import java.util.Objects;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

public class Utils {

    /**
     * Bound to the main looper, so showToast creates its toasts there.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void checkWhiteList(final Context context, final Runnable callback, final boolean showError) {
        // Debuggable builds skip the request and run the callback on the calling thread.
        if (AppInfoProviderProxy.isDebuggable()) {
            callback.run();
        } else {
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.youku.yktest.klj.pack.getallow");
            request.setVersion("1.0");
            request.setNeedEcode(false);
            final HashMap<String, String> map = new HashMap<>();
            // The request data is this map as a data string: a fixed useType plus the device
            // utdid.
            map.put("useType", "mtlpackage");
            map.put("utdid", UTDevice.getUtdid(AppInfoProviderProxy.getAppContext()));
            request.setData(ReflectUtil.convertMapToDataStr(map));
            Mtop mtop = MTopManager.getMtop();
            // With no Mtop instance, the method returns without running the callback or showing a
            // toast, even when showError is true.
            if (mtop == null) {
                return;
            }
            MtopBuilder mtopBuilder = mtop.build(request, AppInfoProviderProxy.getTtid());
            // ONLINE keeps this default host, PREPARE and TEST each pick their own host, and any
            // other mode keeps the default.
            String domain = "acs.gateway.example";
            if (MTopManager.getMtop().getMtopConfig().envMode != EnvModeEnum.ONLINE) {
                if (MTopManager.getMtop().getMtopConfig().envMode == EnvModeEnum.PREPARE) {
                    domain = "pre-acs.gateway.example";
                } else if (MTopManager.getMtop().getMtopConfig().envMode == EnvModeEnum.TEST) {
                    domain = "daily-acs.gateway.example";
                }
            }
            mtopBuilder.setCustomDomain(domain).addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object o) {
                    try {
                        MtopResponse resp = event.getMtopResponse();
                        // A response with no body shows the server's retMsg when showError is set.
                        // A body that is empty text, or that lacks a data object, is ignored
                        // silently.
                        if (resp.getBytedata() != null) {
                            String data = new String(resp.getBytedata());
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = JSON.parseObject(data);
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                if (dataJson != null) {
                                    WhiteList result = WhiteList.parse(dataJson);
                                    // Only the exact string true passes. For example, false or
                                    // TRUE shows the allow-list toast when showError is set, and
                                    // the callback is not run.
                                    if ("true".equals(result.data)) {
                                        DoraemonKit.h = true;
                                        callback.run();
                                    } else if (showError) {
                                        showToast(context, "请联系 张三(zhāng sān) 添加白名单");
                                    }
                                }
                            }
                        } else if (showError) {
                            showToast(context, resp.getRetMsg());
                        }

                        event.toString();
                        Objects.toString(o);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        if(showError) {
                            showToast(context, "请检查网络设置");
                        }
                    }
                }
            }).asyncRequest();
        }
    }

    public static String getAppName(Context context) {
        String appName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the label has no resource ID, or the lookup fails, the exception is caught and
            // null is returned.
            int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static void showToast(final Context context, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
