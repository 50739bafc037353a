/*
 * Bridges analytics calls from a Flutter method channel to native tracking SDKs. The constructor
 * also registers this object with AnalyticsProxy, so native callers reach the same methods.
 * onMethodCall dispatches by method name, case-insensitively except for nobelHitAB, and answers
 * true for tracking calls even when their work throws. The session methods share currentPage: a
 * new session first ends the open one, and ending clears it only when spmCnt matches. Expose and
 * click events merge caller params with spm, scm and track_info, pass them through addUtparam, and
 * default the label to "universal".
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.eldedex.gallery.ananlytics.AnalyticsProxy;
import com.eldedex.gallery.ananlytics.IAnalyticsHandler;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsAgent;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.nobelsdk.NobelManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsChannelHandler extends BaseMethodChannel implements IAnalyticsHandler {

    /**
     * spmCnt of the page whose session is open, or null when none is open.
     */
    public String currentPage = null;

    public AnalyticsChannelHandler(Context context) {
        super(context);
        AnalyticsProxy.Companion.getInstance().setHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if ("startSessionForUt".equalsIgnoreCase(methodCall.method)) {
            String pageName = methodCall.argument("pageName");
            String spmCnt = methodCall.argument("spmCnt");
            // extend is null when the caller omits it; startSessionForUt tolerates that.
            Map extend = methodCall.argument("extend");
            startSessionForUt(pageName, spmCnt, extend);
            result.success(true);
        } else if ("handleEndSessionForUt".equalsIgnoreCase(methodCall.method)) {
            String spmCnt = methodCall.argument("spmCnt");
            endSessionForUt(spmCnt);
            // Replies true whether or not a session actually ended.
            result.success(true);
        } else if ("sendExposeEvent".equalsIgnoreCase(methodCall.method)) {
            try {
                String pageName = methodCall.argument("pageName");
                // The Flutter-side key arg1 fills the label parameter named arg2.
                String arg2 = methodCall.argument("arg1");
                String spm = methodCall.argument("spm");
                String scm = methodCall.argument("scm");
                String trackInfo = methodCall.argument("track_info");
                Map params = methodCall.argument("params");
                sendExposeEvent(pageName, arg2, spm, scm, trackInfo, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.success(true);
        } else if ("sendClickEvent".equalsIgnoreCase(methodCall.method)) {
            try {
                String pageName = methodCall.argument("pageName");
                String arg2 = methodCall.argument("arg1");
                String spm = methodCall.argument("spm");
                String scm = methodCall.argument("scm");
                String trackInfo = methodCall.argument("track_info");
                Map params = methodCall.argument("params");
                sendClickEvent(pageName, arg2, spm, scm, trackInfo, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.success(true);
        } else if ("utCustomEvent".equalsIgnoreCase(methodCall.method)) {
            try {
                String pageName = methodCall.argument("pageName");
                String eventId = methodCall.argument("eventId");
                String arg1 = methodCall.argument("arg1");
                String arg2 = methodCall.argument("arg2");
                String arg3 = methodCall.argument("arg3");
                Map params = methodCall.argument("params");
                // Example: eventId "2201" parses to 2201; a null or non-numeric id throws
                // NumberFormatException, which is caught, so no event is sent but Flutter still
                // receives true.
                sendCustomEvent(pageName, Integer.parseInt(eventId), arg1, arg2, arg3, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.success(true);
        } else if ("reportCrash".equalsIgnoreCase(methodCall.method)) {
            try {
                // A non-map argument fails the cast and is swallowed by the catch below.
                Map crashInfo = (Map)methodCall.arguments;
                String msg = crashInfo.toString();
                String exception = (String)crashInfo.get("exception");
                String versionName = (String)crashInfo.get("version");
                String stack = (String)crashInfo.get("stack");
                // A crash is reported only when a stack is present; the context comes from
                // YoukuConfig.context, falling back to AppInfoProviderProxy.getAppContext() when
                // that is null.
                if (!TextUtils.isEmpty(stack)) {
                    Context base = YoukuConfig.context;
                    FlutterErrorCollectUtil.reportFlutterError(base == null ? AppInfoProviderProxy.getAppContext() : base,
                            versionName, exception, stack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.success(true);
        } else if ("nobelHitAB".equals(methodCall.method)) {
            String expId = methodCall.argument("expId");
            if (expId != null && !expId.isEmpty()) {
                String hitResult = NobelManager.getInstance().hitAB(expId);
                result.success(hitResult != null ? hitResult : "");
            } else {
                result.success("");
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void startSessionForUt(String pageName, String spmCnt, Map extend) {
        try{
            // Example: with currentPage "a.b", starting "c.d" first ends session "a.b" and later
            // records "c.d".
            if (!TextUtils.isEmpty(currentPage)) {
                AnalyticsAgent.endSession(currentPage);
                currentPage = null;
            }

            HashMap params = new HashMap();
            // spmCnt is stored under two keys; spmAB is removed again once addUtparamCnt has used
            // it.
            if (!TextUtils.isEmpty(spmCnt)) {
                params.put("spm-cnt", spmCnt);
                params.put("spmAB", spmCnt);
            }

            // params copies extend before utparam-cnt is removed, so params keeps that key while
            // the caller's map loses it.
            if (extend != null && extend.size() > 0) {
                params.putAll(extend);
                String utparamCnt = (String) extend.get("utparam-cnt");
                extend.remove("utparam-cnt");
            }
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(spmCnt, pageName);
            Map utparamMap = NobelManager.getInstance().addUtparamCnt(params);
            utparamMap.remove("spmAB");
            // Duplicates utparam-cnt under myutparam-cnt when NobelManager's result contains it.
            if (utparamMap.containsKey("utparam-cnt")) {
                utparamMap.put("myutparam-cnt", utparamMap.get("utparam-cnt"));
            }
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(spmCnt, pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(spmCnt, utparamMap);
            utparamMap.toString();
            // currentPage is set only when every step succeeds. After an exception it stays null
            // if a previous page was ended, or unchanged otherwise.
            currentPage = spmCnt;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void endSessionForUt(@NonNull String spmCnt) {
        // Nothing happens without an open page or with an empty spmCnt. Example: with currentPage
        // "a", ending "b" ends session "b" but keeps "a" open.
        if (!TextUtils.isEmpty(currentPage)) {
            if (!TextUtils.isEmpty(spmCnt)) {
                if (!currentPage.equals(spmCnt)) {
                    AnalyticsAgent.endSession(spmCnt);
                    return;
                }

                currentPage = null;
                AnalyticsAgent.endSession(spmCnt);
            }

        }
    }

    @Override
    public void sendExposeEvent(String pageName, String arg2, String spm, String scm, String trackInfo, Map<String, String> params) {
        try {
            HashMap hashMap = new HashMap();
            // Caller params go in first, so non-null spm, scm and track_info override the same
            // keys; null ones are skipped.
            if (params != null && params.size() > 0) {
                hashMap.putAll(params);
            }

            if (TextUtils.isEmpty(arg2)) {
                arg2 = "universal";
            }

            if (spm != null) {
                hashMap.put("spm", spm);
            }

            if (scm != null) {
                hashMap.put("scm", scm);
            }

            if (trackInfo != null) {
                hashMap.put("track_info", trackInfo);
            }

            Map utparamMap = NobelManager.getInstance().addUtparam(hashMap);
            utparamMap.toString();
            // Sent as custom event 2201 with empty second and third arguments.
            AnalyticsAgent.sendCustomEvent(pageName, 2201, arg2, "", "", utparamMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendClickEvent(String pageName, String arg2, String spm, String scm, String trackInfo, Map<String, String> params) {
        try {
            HashMap hashMap = new HashMap();
            if (params != null && !params.isEmpty()) {
                hashMap.putAll(params);
            }

            // Unlike expose events, these three keys are always written, so a null argument
            // overwrites a same-named caller param with null.
            hashMap.put("scm", scm);
            hashMap.put("track_info", trackInfo);
            hashMap.put("spm", spm);
            if (TextUtils.isEmpty(arg2)) {
                arg2 = "universal";
            }

            Map utparamMap = NobelManager.getInstance().addUtparam(hashMap);
            utparamMap.toString();
            // If addUtparam returns a map other than HashMap, the cast throws and the catch
            // swallows it, so no click is sent.
            AnalyticsAgent.sendClick(pageName, arg2, (HashMap)utparamMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map params) {
        // No try here, so exceptions reach the caller; onMethodCall's catch handles them for
        // channel calls.
        AnalyticsAgent.sendCustomEvent(pageName, eventId, arg1, arg2, arg3, params);
    }
}
