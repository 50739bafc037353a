/*
 * Installs crash handling once per process: a default uncaught-exception handler that marks the
 * app package stopped and then hands off to the previous handler, plus the Motu crash reporter
 * with log, thread and ANR dumps. Crash listeners add package info and a thread ranking to
 * reports, and a callback registered on the reporter's internal CrashApi, reached through a chain
 * of private fields, adds the same ranking text. The handler is installed before reporter setup,
 * whose failures are only logged.
 */
package com.youku.eldedex.crash;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.uc.crashsdk.export.CrashApi;
import com.youku.common.util.PackageUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashManager {
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static boolean installed = false;

    public static void install(Context context) {
        if (installed) {
            return;
        }

        // The flag is set before any work, so a failure later in setup still blocks a second
        // install.
        installed = true;

        // Captured before the replacement so CrashHandler delegates to the earlier handler;
        // reading it afterwards would return CrashHandler itself and each crash would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        try {
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableDumpSysLog(true);
            configure.setEnableDumpRadioLog(true);
            configure.setEnableDumpEventsLog(true);
            configure.setEnableCatchANRException(true);
            configure.setEnableANRMainThreadOnly(true);
            configure.setEnableDumpAllThread(true);
            MotuCrashReporter.getInstance().enable(context,
                    "YOUR_APP_KEY@android",
                    "YOUR_APP_KEY",
                    AppInfoProviderProxy.getVersionName(),
                    AppInfoProviderProxy.getTtid(),
                    null, configure);
            MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
                @Override
                public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
                    Map<String, Object> maps = new HashMap<>();
                    try {
                        // A failure collecting package info is swallowed so the listener still
                        // returns a map, possibly empty.
                        PackageUtil.addCrashInfo(maps, AppInfoProviderProxy.getAppContext());
                    } catch (Exception e) {
                    }
                    return maps;
                }
            });
            MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
                @Override
                public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("threads ranking", PackageUtil.getThreadRanking());
                    return map;
                }
            });
            // A null at the end of this chain yields a NullPointerException and a wrong type a
            // ClassCastException; both fall into the catch below, which logs and leaves the
            // uncaught handler installed.
            Object object = PackageUtil.readField(MotuCrashReporter.getInstance(), "mCrashReporter");
            object = PackageUtil.readField(object, "mCatcherManager");
            object = PackageUtil.readField(object, "mCrashApi");
            ((CrashApi)object).registerInfoCallback(
                    "youku arch", 1,
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            return "threads ranking : " + PackageUtil.getThreadRanking();
                        }
                    }
            );
        } catch (Exception e) {
            Log.e("EldeDexApplication", "有二次崩溃");
        }
    }

    /**
     * Runs on the thread whose exception went uncaught.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(final Thread thread, final Throwable ex) {
            // Looks up the private mPM field on the PackageManager's runtime class and calls
            // setPackageStoppedState(packageName, true, uid) on that object; any Throwable,
            // including a member missing on a given platform, is printed and ignored so the
            // delegation below still runs.
            try {
                Log.e("CrashManager", "force stop");
                final Field pmField = AppInfoProviderProxy.getAppContext().getPackageManager().getClass().getDeclaredField("mPM");
                pmField.setAccessible(true);
                final Object packageManagerService = pmField.get(AppInfoProviderProxy.getAppContext().getPackageManager());
                final Method setForceStop = packageManagerService.getClass().getDeclaredMethod("setPackageStoppedState", String.class, boolean.class, int.class);
                setForceStop.setAccessible(true);
                setForceStop.invoke(packageManagerService, AppInfoProviderProxy.getAppContext().getPackageName(), true, AppInfoProviderProxy.getAppContext().getApplicationInfo().uid);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // With no earlier handler, nothing further happens after the stop call.
            if(defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
