// Stand-in for the Motu crash reporter (not served): once enabled, catches uncaught exceptions, records a
// report (listener info, native header info, CrashApi info) in memory and in android.util.Log, then passes
// the crash on to the handler that was installed before it.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.CrashApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MotuCrashReporter {
    private static final String TAG = "MotuCrashReporter";
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    /** One caught crash. */
    public static final class CrashReport {
        public final String threadName;
        public final Throwable throwable;
        public final Map<String, Object> info;

        CrashReport(String threadName, Throwable throwable, Map<String, Object> info) {
            this.threadName = threadName;
            this.throwable = throwable;
            this.info = info;
        }
    }

    /** Mirrors the reporter -> catcher manager -> CrashApi chain that callers reach by reflection. */
    static final class CatcherManager {
        private final CrashApi mCrashApi = new CrashApi();
    }

    static final class CrashReporter {
        private final CatcherManager mCatcherManager = new CatcherManager();
    }

    private final CrashReporter mCrashReporter = new CrashReporter();
    private final List<IUTCrashCaughtListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> nativeHeaderInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final List<CrashReport> reports = Collections.synchronizedList(new ArrayList<CrashReport>());

    public volatile boolean enabled;
    public volatile String appId;
    public volatile String appKey;
    public volatile String appVersion;
    public volatile String channel;
    public volatile String userNick;
    public volatile ReporterConfigure configure;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appId, String appKey, String appVersion, String channel,
                                    String userNick, ReporterConfigure configure) {
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure;
        if (enabled) {
            return;
        }
        enabled = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This stub catches only Java exceptions that reach the default handler, while the real
        // crash reporter also catches native crashes.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                onCrash(t, e);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
        Log.i(TAG, "enabled appId=" + appId + " version=" + appVersion + " channel=" + channel);
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addNativeHeaderInfo(String key, String value) {
        if (key != null) {
            nativeHeaderInfo.put(key, value);
        }
    }

    public Map<String, String> getNativeHeaderInfo() {
        synchronized (nativeHeaderInfo) {
            return new LinkedHashMap<>(nativeHeaderInfo);
        }
    }

    /** Builds and records the report for a crash; also usable directly by a caller. */
    public CrashReport onCrash(Thread thread, Throwable throwable) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (IUTCrashCaughtListener l : listeners) {
            try {
                Map<String, Object> extra = l.onCrashCaught(thread, throwable);
                if (extra != null) {
                    info.putAll(extra);
                }
            } catch (Throwable t) {
                Log.w(TAG, "crash listener failed", t);
            }
        }
        info.putAll(getNativeHeaderInfo());
        info.putAll(mCrashReporter.mCatcherManager.mCrashApi.collectInfo());
        CrashReport report = new CrashReport(thread == null ? null : thread.getName(), throwable, info);
        // Here a report goes only to this list and to the log, while the real reporter uploads
        // each crash report to its server.
        reports.add(report);
        Log.e(TAG, "crash in " + report.threadName + " info=" + info, throwable);
        return report;
    }
}
