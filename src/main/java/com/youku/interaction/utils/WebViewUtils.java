/*
 * Static helpers for hosting web pages: AppMonitor reports, the WebView user agent and settings
 * profile, one-time WindVane setup, cookie read and write, host checks, and starting activities or
 * other handlers for a URL. Each report method registers its AppMonitor schema on first use and
 * sets a static flag before registering, so the schema is registered at most once per process, and
 * then commits one event. initWindVane does its work only until windVaneInited is true, and that
 * flag is set only after WindVaneSDK.a returns. After that point it wires JS bridge plugins,
 * monitor services and report schemas in sequence. openByScheme combines Nav attempts with the
 * scheme white and black lists from OrangeConfigImpl to decide whether a URI counts as handled.
 */
package com.youku.interaction.utils;

import util.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.extra.jsbridge.WVACCS;
import android.taobao.windvane.extra.jsbridge.WVApplication;
import android.taobao.windvane.extra.jsbridge.WVPackageAppInfo;
import android.taobao.windvane.extra.jsbridge.WVReporterExtra;
import android.taobao.windvane.extra.jsbridge.WVServer;
import android.taobao.windvane.extra.jsbridge.WVWebPerformance;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.jsbridge.api.WVBluetooth;
import android.taobao.windvane.jsbridge.api.WVBroadcastChannel;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVContacts;
import android.taobao.windvane.jsbridge.api.WVCookie;
import android.taobao.windvane.jsbridge.api.WVFile;
import android.taobao.windvane.jsbridge.api.WVLocation;
import android.taobao.windvane.jsbridge.api.WVMotion;
import android.taobao.windvane.jsbridge.api.WVNativeDetector;
import android.taobao.windvane.jsbridge.api.WVNetwork;
import android.taobao.windvane.jsbridge.api.WVNotification;
import android.taobao.windvane.jsbridge.api.WVPrefetch;
import android.taobao.windvane.jsbridge.api.WVReporter;
import android.taobao.windvane.jsbridge.api.WVScreen;
import android.taobao.windvane.jsbridge.api.WVUI;
import android.taobao.windvane.jsbridge.api.WVUIActionSheet;
import android.taobao.windvane.jsbridge.api.WVUIDialog;
import android.taobao.windvane.jsbridge.api.WVUIToast;
import android.taobao.windvane.monitor.AppMonitorUtil;
import android.taobao.windvane.monitor.WVMonitorConfigManager;
import android.taobao.windvane.monitor.WVMonitorImpl;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.monitor.WVPackageMonitorImpl;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.android.nav.Nav;
import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.windvane.extra.ut.UTCrashCaughtListner;
import com.ut.mini.core.WVUserTrack;
import com.youku.analytics.AnalyticsAgent;
import com.youku.common.util.PackageUtil;
import com.youku.interaction.interfaces.DYKPopJSBridge;
import com.youku.interaction.interfaces.DYKStorageJSBridge;
import com.youku.interaction.interfaces.JSLogBridge;
import com.youku.interaction.interfaces.WVActionJSBridge;
import com.youku.interaction.interfaces.WVDiagnoseBridge;
import com.youku.interaction.interfaces.WVLoadBridge;
import com.youku.interaction.interfaces.YKBase;
import com.youku.interaction.interfaces.YKDevelopTool;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.listener.MotuNativeWVEventListener;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.pedometer.web.WVStepJsBridge;
import com.youku.shortvideo.base.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.xstate.util.PhoneInfo;

public class WebViewUtils {

    public interface ClearCookieFilter {
        public boolean shouldClearUrl(String url);
    }
    
    public interface WebEventForNative {
        public void onWebEvent(int eventType, Bundle params);
    }

    public static final List<String> testUrls = new ArrayList<>();
    public static final HashMap<String, String> keyValueCache = new HashMap<String, String>();
    public static LinkedList<LoadBgListener> loadBgListeners = new LinkedList<LoadBgListener>();

    /**
     * Host entries read by isTrustedDomain. This is a public mutable static set, so entries added
     * or removed elsewhere take effect at the next check.
     */
    public static HashSet<String> trustedDomains = new HashSet<String>();

    static {
        //信任的域名
        trustedDomains.add("youku.com");
        trustedDomains.add("tudou.com");
        trustedDomains.add("laifeng.com");
        trustedDomains.add("taobao.com");
        trustedDomains.add("tmall.com");
        trustedDomains.add("alipay.com");
        testUrls.add("http://host-a.example");
        testUrls.add("http://host-b.example");
    }
    
    /**
     * Matches only at the very end of the string, in any case. For example "/dl/App.APK" matches,
     * while "/dl/app.apk.txt" does not.
     */
    public static final Pattern apkPattern = Pattern.compile("\\.apk$", Pattern.CASE_INSENSITIVE);

    /** Whether the AppMonitor schema of each report is registered: WebJs, WebViewUI/webSpeed, WebView_SDK. */
    public static boolean monitorRegistered = false;
    public static boolean webSpeedRegistered = false;
    public static boolean webViewTypeRegistered = false;

    /**
     * Commits one WebJs event with the URL and the JS method as dimensions. An empty or null URL
     * drops the event, and the schema is registered lazily on the first non-empty call.
     */
    public static void reportJsInterfaceUse(String currentUrl, String jsMethod) {
 
    	if(!TextUtils.isEmpty(currentUrl)){
    		// The flag is set before register runs. If register throws, the exception propagates
    		// and registration is not tried again in this process.
    		if (!monitorRegistered) {
    			monitorRegistered = true;
    			AppMonitor.register("WebJs", "JSInterface使用情况", null, DimensionSet.create().addDimension("withUrl").addDimension("method"));
    		}
    		DimensionValueSet dimension = DimensionValueSet.create();
    		dimension.setValue("withUrl", currentUrl);
    		dimension.setValue("method", jsMethod);
    		// Both the MeasureSet at registration and the values here are null, so the event
    		// carries dimensions only. jsMethod is passed through even when it is null.
    		AppMonitor.Stat.commit("WebJs", "JSInterface使用情况", dimension, null);
    	}
    }

    public static String appendQueryParam(String url, String queryParam) {
        
        //如果queryParam是空白，直接返回
        if(TextUtils.isEmpty(queryParam)) {
            return url;
        }
        
        //如果url是空白，直接返回
        if(TextUtils.isEmpty(url)) {
            return url;
        }
        
        Uri uri = Uri.parse(url);

        StringBuilder result = null;

        try {

            result = new StringBuilder();

            // A relative URL such as "page?a=1" has no scheme, so no "scheme:" prefix is written
            // and the result starts with the path.
            String uriScheme = uri.getScheme();
            //添加scheme
            if(uriScheme != null) {
                result.append(uriScheme);
                result.append(":");
            }

            //添加主体部分，包括query参数
            String ssp = uri.getEncodedSchemeSpecificPart();

            result.append(ssp);

            // The scheme-specific part never contains the fragment, so a '?' that appears only
            // after '#' does not count and '?' is used as the separator.
            if(ssp.contains("?")) {
                result.append("&");
            } else {
                result.append("?");
            }

            result.append(queryParam);

            //添加fragment
            String fragment = uri.getFragment();

            if(fragment != null) {
                result.append("#");
                result.append(fragment);
            }
        } catch (Exception e) {
           
            //保证不抛异常
            result = StringUtils2.newBuilder(url);
        }

        return result.toString();
    }
    
    /**
     * Commits one WebViewUI/webSpeed event with four string dimensions and four double measures.
     * The schema is registered on the first call through webSpeedRegistered, and the values are
     * forwarded without range checks.
     */
    public static void reportWebSpeed(String url,String containerName,String from,String launchType,double startTime,double initTime,double loadTime,double finishTime){

		if (!webSpeedRegistered) {
			webSpeedRegistered = true;
			DimensionSet dimensions = DimensionSet.create()
					.addDimension("url")
					.addDimension("containerName")
					.addDimension("from")
					.addDimension("launchType");
			MeasureSet measures = MeasureSet.create()
					.addMeasure("startTime")
					.addMeasure("initTime")
					.addMeasure("loadTime")
					.addMeasure("finishTime");
			AppMonitor.register("WebViewUI", "webSpeed", measures, dimensions);
		}
		DimensionValueSet dimension  = DimensionValueSet.create();
        dimension.setValue("url", url);
        dimension.setValue("containerName", containerName);
        dimension.setValue("from", from);
        dimension.setValue("launchType", launchType);
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue("startTime",  startTime);
        measureValue.setValue("initTime", initTime);
        measureValue.setValue("loadTime", loadTime);
        measureValue.setValue("finishTime",  finishTime);
        AppMonitor.Stat.commit("WebViewUI", "webSpeed", dimension, measureValue);
    }
    
    /**
     * Returns the absolute path of WebView/AppCache under the external cache directory and creates
     * the directories. It returns null when there is no external cache directory or any call
     * throws. The mkdirs result is not checked, so the path is returned either way.
     */
    public static String getAppCacheDir(Context context) {
        try {
            File cacheDir = context.getExternalCacheDir();
            if(cacheDir == null) {
                return null;
            }
            File webviewCacheDir = new File(cacheDir, "WebView/AppCache");
            webviewCacheDir.mkdirs();
            return webviewCacheDir.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits the cookie string that CookieManager holds for url into a name-to-value map with both
     * sides trimmed. An empty url, or a URL with no cookies, gives an empty map, and a repeated
     * name keeps its last value.
     */
    public static Map<String, String> getCookieMap(String url) {
        String cookies = "";
        if (TextUtils.isEmpty(url)) {
            cookies = "";
        } else {
            cookies = CookieManager.getInstance().getCookie(url);
        }

        HashMap<String, String> cookieMap = new HashMap<String, String>(10);

        if (!TextUtils.isEmpty(cookies)) {
            // Group 1 is the shortest text after the start or a ';' up to the next '=', and group
            // 3 is the shortest text after that '=' up to the next ';' or the end. For example,
            // "a=1; b=2=3" yields a→"1" and b→"2=3".
            Pattern p = Pattern.compile("((?<=(^|;)).*?(?=\\=))\\=((?<=(\\=)).*?(?=(;|$)))");
            Matcher m = p.matcher(cookies);
            while (m.find()) {
                // This pattern always has five groups, so the check passes for every match. An
                // empty name is skipped, while an empty value such as "a=" is stored as "".
                if (m.groupCount() > 3) {
                    String key = m.group(1);
                    String value = m.group(3);
                    if (!TextUtils.isEmpty(key) && value != null) {
                        cookieMap.put(key.trim(), value.trim());
                    } 
                }
            }
        }
        return cookieMap;
    }

    /**
     * Assigned to params.f in initWindVane.
     */
    public static final String[] signKeys = new String[] {"Khxzq5quUVP3dHhb/MhCPamwAfB2EPgEyyNelutSgpGEWkWvUtfEa/Ppp2ub/tLx+EwVLlYS2tk303uxbLyYGo==","IX0WZrPWDLgnrfk/MzT/Opst3I5aFioXNTAb47lch/NBSNdGTh6BhWmlfbp5X5lci7tvMCRzUtkWmRTOR4POTV=="};
    /**
     * Stays false if WindVaneSDK.a throws, so the next initWindVane call starts again from the
     * top.
     */
    public static boolean windVaneInited = false;
    
    /**
     * Extends the WebView's current agent with an SDK tag, the app version name, the Android
     * release, "Bridge_SDK" and, when available, the device UTDID, closed by ")". A null settings
     * returns "". Any other failure returns the unmodified agent string.
     */
    @Deprecated
	public static String buildUserAgent(WebSettings settings) {
    	
    	if(settings == null) {
    		return "";
    	}
    	
    	try {
            StringBuilder sb = new StringBuilder();
            sb.append(settings.getUserAgentString());
			sb.append("_sdk_");
			sb.append("1.0.79.141");
			sb.append(" MelvaRoCamera/");
			sb.append(PackageUtil.getVersionName(AppInfoProviderProxy.getAppContext()));
			sb.append(" (Android ");
			sb.append(Build.VERSION.RELEASE); 
			sb.append(";");
			sb.append(" Bridge_SDK;");
            try{
				// A failure while reading the UTDID is caught here, so only that segment is
				// dropped and the closing ")" is still appended. The UTDID is read twice: once for
				// the check and once for the text.
				if (!TextUtils.isEmpty(DeviceUtils.getUtdid(AppInfoProviderProxy.getAppContext()))){
					sb.append(" UTDID "); 
					sb.append(DeviceUtils.getUtdid(AppInfoProviderProxy.getAppContext()));
					sb.append(";");
			   }
            }catch(Throwable t){
            	t.printStackTrace();
            }
			sb.append(")");
            return sb.toString();
    	}catch(Throwable e){
    		return settings.getUserAgentString();
    	}
	}

	/**
	 * Applies a fixed profile: JavaScript on, the extended agent, zoom without on-screen controls,
	 * wide viewport, file access, app cache, database and DOM storage, geolocation, mixed content
	 * in compatibility mode, and media playback without a user gesture. settings must not be null,
	 * because only setJavaScriptEnabled is wrapped in a try.
	 */
	public static void configureWebSettings(Context context, WebSettings settings) {
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            // WebView Exception
        }

        // buildUserAgent reads the string currently set. Calling this method twice on the same
        // settings therefore appends the suffix a second time.
        settings.setUserAgentString(buildUserAgent(settings));

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(true);
        settings.setAppCacheEnabled(true);

        // The cache path and size are set only when an external cache directory exists; otherwise
        // app cache is enabled without a path. The size is 1024 * 1024 * 20 = 20,971,520.
        // getAppCacheDir runs twice, and each run calls mkdirs.
        if(getAppCacheDir(context)!=null) {
            settings.setAppCachePath(getAppCacheDir(context));
            settings.setAppCacheMaxSize(1024 * 1024 * 20);
        }

        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSavePassword(false);

    }

    /**
     * One-time WindVane setup: environment, SDK init with the app parameters, then JS bridge
     * plugins, monitor services and AppMonitor schemas. It returns at once if a previous call got
     * past SDK init. If SDK init throws, it logs and returns before any plugin is added.
     */
    public static void initWindVane(Context context) {
        
        if(windVaneInited){
            return;
        }

        // Stores the application context taken from context, not the context passed in, so an
        // Activity passed here is not kept by this field.
        RuntimeUtils.appContext = context.getApplicationContext();
        TaoLog.a_5 = false;

        EnvEnum env = EnvEnum.ONLINE;

        if (null != env) {
            try {
                TaoLog.g("wv_evn", "setEnvMode : " + env.getValue());
                GlobalConfig.i = env;
                // The next calls run only when the int from ConfigStorage.c for wv_evn/evn_value
                // differs from env.getKey(). The block ends by passing the current key to
                // ConfigStorage.g.
                int lastEnvKey = ConfigStorage.c("wv_evn", "evn_value");
                if (lastEnvKey != env.getKey()) {
                    WVConfigManager.c().d();
                    // WVPackageAppService.a is assigned later in this method, after this check, so
                    // it is tested for null here.
                    if (WVPackageAppService.a != null) {
                        WVPackageAppService.a.getGlobalConfig().e();
                    }
                    ConfigStorage.g("wv_evn", "evn_value", env.getKey());
                    WVConfigManager.c().e(WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeActive);
                }
            } catch (Throwable t) {
            }
        }

        WVAppParams params = new WVAppParams();
        params.a = PhoneInfo.getImei(context);
        params.b = PhoneInfo.getImsi(context);
        params.f = signKeys;
        params.c = "YOUR_APP_KEY";
        params.d = "YOUR_APP_TAG";
        params.e = PackageUtil.getVersionName(AppInfoProviderProxy.getAppContext());
        try {
            WindVaneSDK.a(context, params);
        } catch (AndroidRuntimeException are) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init WindVane Error", are);
            return;
        } catch(IllegalArgumentException ie) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init Windvane Error", ie);
            return;
        } catch(Throwable e) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init Windvane Error", e);
            return;
        }
        
        // From here on a later call will not repeat the work. The flag is already true even if a
        // step below throws, so the steps after it do not run again.
        windVaneInited = true;

        WVJsBridge.d().e();

        // 注册基础的js插件
        WVPluginManager.b("Base", WVBase.class, true);
        WVPluginManager.b("WVLocation", WVLocation.class, true);
        WVPluginManager.b("WVMotion", WVMotion.class, true);
        WVPluginManager.b("WVCookie", WVCookie.class, true);
        WVPluginManager.b("WVCamera", WVCamera.class, true);
        WVPluginManager.b("WVUI", WVUI.class, true);
        WVPluginManager.b("WVNotification", WVNotification.class, true);
        WVPluginManager.b("WVNetwork", WVNetwork.class, true);
        WVPluginManager.b("WVUIToast", WVUIToast.class, true);
        WVPluginManager.b("WVUIDialog", WVUIDialog.class, true);
        WVPluginManager.b("WVUIActionSheet", WVUIActionSheet.class, true);
        WVPluginManager.b("WVContacts", WVContacts.class, true);
        // The name "WVReporter" is passed to WVPluginManager.b again further down, there with
        // WVReporterExtra instead of WVReporter.
        WVPluginManager.b("WVReporter", WVReporter.class, true);
        WVPluginManager.b("WVStandardEventCenter", WVStandardEventCenter.class, true);
        WVPluginManager.b("WVFile", WVFile.class, true);
        WVPluginManager.b("WVScreen", WVScreen.class, true);
        WVPluginManager.b("WVNativeDetector", WVNativeDetector.class, true);
        WVPluginManager.b("WVBluetooth", WVBluetooth.class, true);
        WVPluginManager.b("WVBroadcast", WVBroadcastChannel.class, true);
        WVPluginManager.b("Prefetch", WVPrefetch.class, true);

        // 初始化监控相关配置
        WVMonitorImpl monitor = new WVMonitorImpl();
        WVMonitorService.a = monitor;
        WVMonitorService.e = monitor;
        WVMonitorService.b = monitor;

        WVMonitorService.d = new WVPackageMonitorImpl();
        // The value passed is the wall-clock time at this point of initWindVane.
        WVMonitorService.d.uploadStartAppTime(System.currentTimeMillis());

        try {
            // AppMonitorUtil.a is false while the schemas below are registered. It is set to true
            // only after the last register call returns; if any step throws, the catch leaves it
            // false.
            boolean isInnerVersion = true;
            AppMonitorUtil.a = !isInnerVersion;

            DimensionSet allDimension = null;
            MeasureSet allMeasure = null;

            allDimension = DimensionSet.create();
            allDimension.addDimension("isInitialUpdate");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("updateCount", 0.1, 900));
            allMeasure.addMeasure(AppMonitorUtil.c("successCount", 0.1, 900));

            AppMonitor.register("WindVane", "PackageQueue", allMeasure, allDimension);

            allDimension = DimensionSet.create();
            allDimension.addDimension("pkgName");
            allDimension.addDimension("hasVerifyTime");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("time", 0.0, 60 * 1000));
            allMeasure.addMeasure(AppMonitorUtil.c("matchTime", 0.0, 60 * 1000));
            allMeasure.addMeasure(AppMonitorUtil.c("readTime", 0.0, 60 * 1000));
            allMeasure.addMeasure(AppMonitorUtil.c("verifyTime", 0.0, 60 * 1000));
            AppMonitor.register("WindVane", "PackageAppVisit", allMeasure, allDimension);

            allDimension = DimensionSet.create();
            allDimension.addDimension("url");
            allDimension.addDimension("version");
            allDimension.addDimension("bizcode");
            allDimension.addDimension("result");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("score", 0.0, 100.0));
            AppMonitor.register("WindVane", "WebPerformanceCheck", allMeasure, allDimension);

            /*
             * 离线打点监控
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("pkgName");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("time", 0.0, 1000.0 * 60 * 60 * 12));
            AppMonitor.register("WindVane", "PackageVisitStart", allMeasure, allDimension);

            /*
             * 离线包监控
             */
            allDimension = DimensionSet.create();

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("startTime", 0.0, 1000.0 * 60 * 60 * 12));
            allMeasure.addMeasure(AppMonitorUtil.c("endTime", 0.0, 1000.0 * 60 * 60 * 12));
            AppMonitor.register("WindVane", "PackageUpdateStart", allMeasure, allDimension);

            /**
             * 离线包空间清理采点
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("cleanCause");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure("beforeDelSpace");
            allMeasure.addMeasure("expectedNum");
            allMeasure.addMeasure("installedNum");
            allMeasure.addMeasure("willDeleteCount");
            allMeasure.addMeasure("customRadio");
            allMeasure.addMeasure("noCacheCount");
            allMeasure.addMeasure("normalCount");
            allMeasure.addMeasure("noCacheRatio");
            AppMonitor.register("WindVane", "PackageCleanUp", allMeasure, allDimension);

            allDimension = DimensionSet.create();
            allDimension.addDimension("url");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("time", 0.0, 1000.0 * 60 * 30));
            AppMonitor.register("WindVane", "WebViewStart", allMeasure, allDimension);

            /*
             * 配置下载监控
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("name");
            allDimension.addDimension("from");
            allDimension.addDimension("isSuccess");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("updateTime", 0.0, 1000.0 * 60 * 10));
            allMeasure.addMeasure(AppMonitorUtil.c("updateCount", 0.0, 1000.0));
            AppMonitor.register("WindVane", "Config", allMeasure, allDimension);

            /**
             * 访问状态码监控
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("url");
            allDimension.addDimension("isHTML");
            allDimension.addDimension("statusCode");
            allDimension.addDimension("referrer");
            allDimension.addDimension("bizCode");

            allMeasure = MeasureSet.create();
            AppMonitor.register("WindVane", "StatusCode", allMeasure, allDimension);

            /**
             * 离线包加载情况
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("appName");
            allDimension.addDimension("version");
            allDimension.addDimension("seq");
            allDimension.addDimension("online");
            allDimension.addDimension("networkSupport");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("updateTime", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("downloadTime", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("publishTime", 0.0, 7 * 24 * 60 * 60 * 1000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("notificationTime", 0.0, 7 * 24 * 60 * 60 * 1000.0));

            AppMonitor.register("WindVane", "PackageApp", allMeasure, allDimension);

            /*
             * jsbridge return打点监控
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("name");
            allDimension.addDimension("ret");
            allDimension.addDimension("msg");
            allDimension.addDimension("url");
            allMeasure = MeasureSet.create();
            AppMonitor.register("WindVane", "JSBridgeReturn", allMeasure, allDimension);

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure("tbInitTime");
            allMeasure.addMeasure("wvInitTime");
            // WVInitTime uses the register overload without a DimensionSet, so its schema has only
            // the two measures.
            AppMonitor.register("WindVane", "WVInitTime", allMeasure);


            /**
             * H5页面加载时间监控 
             */
            allDimension = DimensionSet.create();
            allDimension.addDimension("url"); // 请求的URL
            allDimension.addDimension("via");
            allDimension.addDimension("pkgName");
            allDimension.addDimension("pkgVersion");
            allDimension.addDimension("pkgSeq");
            allDimension.addDimension("fromType");
            allDimension.addDimension("protocolType");
            allDimension.addDimension("hasInit");
            allDimension.addDimension("isFinished");
            allDimension.addDimension("statusCode");
            allDimension.addDimension("verifyError");

            allMeasure = MeasureSet.create();
            allMeasure.addMeasure(AppMonitorUtil.c("verifyResTime", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("verifyTime", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("verifyCacheSize", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("allVerifyTime", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("initTime", 0.0, 60000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("tcp", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("ssl", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("firstByte", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("domLoad", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("pageLoad", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("c", 0.0, 600000.0));            
            allMeasure.addMeasure(AppMonitorUtil.c("dc", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("dcl", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("dl", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("dns", 0.0, 600000.0));            
            allMeasure.addMeasure(AppMonitorUtil.c("lee", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("req", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("rpe", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("rps", 0.0, 600000.0));
            allMeasure.addMeasure(AppMonitorUtil.c("scs", 0.0, 600000.0));

            // The same measure and dimension sets are reused for H5 through H5_5, so all five
            // report names share one schema.
            AppMonitor.register("WindVane", "H5", allMeasure, allDimension);
            AppMonitor.register("WindVane", "H5_2", allMeasure, allDimension);
            AppMonitor.register("WindVane", "H5_3", allMeasure, allDimension);
            AppMonitor.register("WindVane", "H5_4", allMeasure, allDimension);
            AppMonitor.register("WindVane", "H5_5", allMeasure, allDimension);
            AppMonitorUtil.a = true;
        } catch (Throwable t) {
            // Any Throwable lands here, including a missing AppMonitor class at runtime. It skips
            // the remaining registrations and leaves AppMonitorUtil.a false.
            TaoLog.g("AppMonitorUtil", "AppMonitor not found");
        }
        WVMonitorConfigManager.a().b();

        WVCamera.d(TBUploadService.class);

        // 调试相关
        synchronized (YKWVDebug.class){
            if(!YKWVDebug.enabled){
                WVDebug.a();
                WVPluginManager.b("WVDevelopTool", YKDevelopTool.class, true);
                YKWVDebug.enabled=true;
            }
        }

        // A new WVPackageAppConfig replaces whatever WVPackageAppService.a held, the field that
        // the environment switch above tests for null.
        WVPackageAppService.a = new WVPackageAppConfig();
        WVPackageAppManager.a().b(context);

        WVCamera.d(TBUploadService.class);
        WVPluginManager.b("WVServer", WVServer.class, true);
        WVPluginManager.b("WVACCS", WVACCS.class, true);
        WVPluginManager.b("WVApplication", WVApplication.class, true);
        WVPluginManager.b("WVPackageAppInfo", WVPackageAppInfo.class, true);
        WVPluginManager.b("WVWebPerformance", WVWebPerformance.class, true);
        WVPluginManager.b("WVReporter", WVReporterExtra.class, true);
        WVDebug.a();

        //Motu支持
        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());
        WVEventService.c().a(new MotuNativeWVEventListener());
        
        // These optional plugins sit in Throwable catches, so a missing class skips only that one
        // call. The registrations between them are not guarded.
        try{
            WVPluginManager.b("WVTBUserTrack", WVUserTrack.class, true);
        } catch (Throwable th) {
            
        }
        
        WVPluginManager.b("WVActionJSBridge", WVActionJSBridge.class, true);
        WVPluginManager.b("WVLoadBridge", WVLoadBridge.class, true);
        WVPluginManager.b("WVDiagnoseBridge", WVDiagnoseBridge.class, true);
        try{
            WVPluginManager.b("YKWVStepBridge", WVStepJsBridge.class, true);
        } catch (Throwable th) {
            
        }

        try {
            MtopWVPluginRegister.a();
        } catch(Throwable th){
            
        }

        WVPluginManager.b("DYKBaseJSBridge", YKBase.class, true);
        WVPluginManager.b("DYKStorageJSBridge", DYKStorageJSBridge.class, true);
        WVPluginManager.b("DYKPopJSBridge", DYKPopJSBridge.class, true);
        WVPluginManager.b("tlogBridge", JSLogBridge.class,true);
    }

    public static boolean isIpAddress(String domain) {

        Matcher m = ipPattern.matcher(domain);
        if (m.find() && m.group().equals(domain)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts WVWebViewActivity by class name, with url as data and extras as intent extras. An
     * empty url does nothing, a null extras becomes an empty Bundle, and a failure in
     * startActivity is swallowed.
     */
    public static void openWebViewActivity(Context context, String url, Bundle extras) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (extras == null) {
            extras = new Bundle();
        }

        Intent intent = new Intent();
        intent.setClassName(context, "com.youku.ui.activity.WVWebViewActivity");
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // on Android, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);
        intent.setData(Uri.parse(url));
        try {
        context.startActivity(intent);
        }catch (Throwable t) {
        }
    }

    /**
     * Although it is declared below the methods that use it, this field is initialised with the
     * other statics when the class loads, before isIpAddress can run.
     */
    public static final Pattern ipPattern = Pattern.compile("(([0-9]{1,3}\\.){3}[0-9]{1,3})", Pattern.CASE_INSENSITIVE);
    
    /**
     * Returns true when the URI counts as handled. That includes cases where nothing is opened on
     * purpose, such as a scheme blocked by the lists or one of two fixed schemes. It returns false
     * for a null context, an empty uri or a uri without a scheme.
     */
    public static boolean openByScheme(Context context, String uri, String referer, String schemeExtra) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        // A non-Activity ContextWrapper is unwrapped one level. A wrapper around an Activity can
        // then match the class-name checks below, but deeper wrapping is not unwrapped.
        if (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }

		boolean ret = false;

		String scheme = Uri.parse(uri).getScheme();
		if (scheme == null) {
			return ret;
		}
		// For the one scheme compared next, "activeby=2" is appended after '?' or '&' as needed.
		// For example, "<scheme>://play?id=5" becomes "<scheme>://play?id=5&activeby=2".
		// schemeExtra is added through StringUtils2.join only when it is non-empty.
		scheme = scheme.toLowerCase();
		if ("youku".equals(scheme)) {
			uri = StringUtils2.newBuilder(uri)
						.append((uri.contains("?") ? "&" : "?"))
						.append("activeby=2")
						.append(TextUtils.isEmpty(schemeExtra) ? "" : StringUtils2.join("&",schemeExtra))
						.toString();
		}

		// When WVUrlUtil.d(uri) is true, the result depends only on the current context. Both
		// branches return inside this block, so the white and black lists below are never
		// consulted.
		if (WVUrlUtil.d(uri)) {
			// 当前页面是WebView页面时，直接加载
			if ("com.youku.ui.activity.WebViewActivity".equals(context.getClass().getName())
					|| "com.youku.ui.activity.WVWebViewActivity".equals(context.getClass().getName())) {
				Nav nav = new Nav(context);
				nav.e = true;
				ret = nav.d(uri);
				if (ret) {
					try {
					// Tracking runs only when nav.d returned true. Its failures are ignored, so
					// they cannot change the returned value.
					AnalyticsAgent.trackOpenUrl(uri, referer);
					}catch (Throwable t) { }
				}
				return ret;
            } else {

                // 梳理region fragment导航条件
                // 1.指定跳转Home fragment
                // 2.当前页面为Home
                boolean navigated = false;

                String forceHomeFragmentNav = OrangeConfigImpl.k.d("fragment_nav", "forceHomePageFragmentNav", "1");
                OrangeConfigImpl.k.d("fragment_nav", "forceOtherPageFragmentNav", "0");

				// ret is still false here, so this branch returns true only when the context is
				// the home entry, the value read for forceHomePageFragmentNav is "1", and nav.d
				// returns true. A Nav exception leaves navigated false.
				if ("com.youku.HomePageEntry".equalsIgnoreCase(context.getClass().getName())
						&& "1".equalsIgnoreCase(forceHomeFragmentNav)) {

                    try {
                        Nav nav = new Nav(context);
                        nav.e = true;
                        navigated = nav.d(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (navigated) {
                    return true;
                }

                return ret;
            }
        }

        // 统一navi策略
        Nav nav = new Nav(context);
        // This first attempt uses a plain Nav. If nav.d returns true, the URL is tracked and the
        // method returns true without reading either list.
        if (nav.d(uri)) {
            try {
            AnalyticsAgent.trackOpenUrl(uri, referer);
            }catch (Throwable t) {
            }
            ret = true;
        } else {
            // A null or empty white list switches to black-list mode. Otherwise only schemes in
            // the white list are tried.
            JSONArray schemaWhiteList = JSON.parseArray(OrangeConfigImpl.k.d("webview_config", "schemeWhiteList", null));
            if (schemaWhiteList == null || schemaWhiteList.size() == 0) {
                JSONArray schemaBlackList = JSON.parseArray(OrangeConfigImpl.k.d("webview_config", "schemeBlackList", null));
                // The scheme is tried unless it appears in a non-empty black list. For example,
                // with ["foo"] a "bar" URI is tried, while a "foo" URI returns true without any
                // attempt.
                if (schemaBlackList == null || (schemaBlackList != null && schemaBlackList.size() == 0) || (schemaBlackList != null && schemaBlackList.size() != 0 && !(schemaBlackList.contains(scheme)))) {// 黑名单为空或非空且不包含,先放行
                    // These two schemes are reported true without any attempt to open them.
                    if ("tenvideo2".equals(scheme) || "qiyimobile".equals(scheme)) {
                        ret = true;
                        return ret;
                    }

                    // This second attempt sets nav2.d to true and adds FLAG_ACTIVITY_NEW_TASK
                    // through nav2.b. If it returns false, a plain ACTION_VIEW intent is started
                    // instead, but ret stays false even when that start succeeds, and failures are
                    // swallowed.
                    Nav nav2 = new Nav(context);
                    nav2.d = true;
                    nav2.b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ret = nav2.d(uri);

                    try {
                        if (ret) {
                            AnalyticsAgent.trackOpenUrl(uri, referer);
                        } else {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Throwable e) {
                    }

                } else {
                    ret = true;
                }
            } else {
                // A scheme in the white list gets one more Nav attempt with
                // FLAG_ACTIVITY_NEW_TASK, and there is no ACTION_VIEW fallback. A scheme not in
                // the list returns true without any attempt.
                if (schemaWhiteList.contains(scheme)) {
                    nav = new Nav(context);
                    nav.b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ret = nav.d(uri);
                    if (ret) {
                        try {
                        AnalyticsAgent.trackOpenUrl(uri, referer);
                        }catch (Throwable t) {
                            
                        }
                    }
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Commits one WebView_SDK/WebViewType event with four string dimensions and no measures. The
     * schema is registered on the first call through webViewTypeRegistered.
     */
    public static void reportWebViewType(String loadUrl, String containerName, String parentName, String from) {
        if (!webViewTypeRegistered) {
            webViewTypeRegistered = true;
            AppMonitor.register("WebView_SDK", "WebViewType", null, DimensionSet.create().addDimension("url")
                .addDimension("containerName").addDimension("parentName").addDimension("from"));
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("url", loadUrl);
        dimension.setValue("containerName", containerName);
        dimension.setValue("parentName", parentName);
        dimension.setValue("from", from);
        AppMonitor.Stat.commit("WebView_SDK", "WebViewType", dimension, null);

    }

    /**
     * Writes every entry of cookies for url with a domain and "path=/" attribute taken from the
     * host. An empty url does nothing, and cookies must not be null. An IP host is used bare; a
     * name host is cut to its last two labels with a leading dot.
     */
    public static void syncCookies(Context context, String url, Map<String, String> cookies) {
        
        if(!TextUtils.isEmpty(url)) {
            
            String domainLabel = "";
            
            String domain = null;
            try {
                domain = Uri.parse(url).getHost();
                if (!isIpAddress(domain)) {
                    // The host is cut after the second-to-last dot. "m.v.example.com" becomes
                    // "example.com", and "example.com" stays unchanged. A host without a dot
                    // throws here; the catch keeps the full host. A null host also throws here and
                    // ends as "", so no domain label is added.
                    domain = domain.substring(domain.substring(0, domain.lastIndexOf('.')).lastIndexOf('.') + 1);
                }
            } catch (Exception e) {}
    
            if (domain == null) {
                domain = "";
            }

            if (!TextUtils.isEmpty(domain)) {
                domainLabel = StringUtils2.appendAll(StringUtils2.newBuilder(";domain="), isIpAddress(domain) ? "" : ".", domain, ";", "path=/;");
            }
    
            // 同步Cookie
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
    
            if (!cookies.isEmpty()) {
                
                Iterator<Map.Entry<String, String>> cookiesIterator = cookies.entrySet().iterator();
                
                while (cookiesIterator.hasNext()) {
                    
                    Map.Entry<String, String> cookie = cookiesIterator.next();
                    
                    // The cookie text comes from the entry's toString, which for the standard Map
                    // implementations is "name=value". For example, sid→abc becomes
                    // "sid=abc;domain=.example.com;path=/;".
                    cookieManager.setCookie(url, cookie + domainLabel);
                }
                
                // Sync runs only when at least one cookie was written.
                CookieSyncManager.getInstance().sync();
            }
        }
    }
    
    /**
     * The parsed host must equal an entry of trustedDomains or end with "." plus that entry. For
     * example, entry example.com matches example.com and a.example.com but not badexample.com. The
     * comparison is case-sensitive.
     */
    public static boolean isTrustedDomain(String loadUrl) {
        
        if(TextUtils.isEmpty(loadUrl)) {
            return false;
        }
        
        Uri uri = Uri.parse(loadUrl);
        
        String host = uri.getHost();
        
        if(host == null) {
            return false;
        }
        
        if(WebViewUtils.trustedDomains == null) {
            return false;
        }
        
        for(String trustedDomain : WebViewUtils.trustedDomains) {
            
            if(host.equals(trustedDomain) || host.endsWith("." + trustedDomain)) {
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * Uses the same suffix rule as isTrustedDomain, but against one fixed domain and ignoring
     * case, so upper-case hosts also match.
     */
    public static boolean isYoukuDomain(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            return false;
        }
        String host = Uri.parse(loadUrl).getHost();
        return host != null && (host.equalsIgnoreCase("youku.com") || host.toLowerCase().endsWith(".youku.com"));
    }
    
    /**
     * Starts a plain ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK when the URL path, or the
     * Content-Disposition value, ends in ".apk", and returns true. startActivity is not wrapped,
     * so a missing handler throws to the caller.
     */
    public static boolean openApkUrl(Context context, String url, String contentDisposition) {
        
        if(url == null) {
            
            return false;
        }
        
        Uri uri = Uri.parse(url);
        
        // getPath excludes the query, so "/x/app.apk?v=2" still matches. The Content-Disposition
        // test also looks only at the very end: filename=a.apk matches, but "a.apk" followed by a
        // closing quote does not.
        String path = uri.getPath();
        
        if((path != null && apkPattern.matcher(path).find()) || (contentDisposition != null && apkPattern.matcher(contentDisposition).find())) {
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            
            return true;
        }
        
        return false;
    }
}
