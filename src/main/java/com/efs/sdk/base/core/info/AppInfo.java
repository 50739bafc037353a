/*
 * Collects the running app's identity (process, package, version, wid, uid) at construction and
 * writes it, with the launch session and timing values, into a log protocol's app_info section.
 * The constructor also makes sure a process-wide wid exists, loading it from storage or creating
 * it under a lock. It then copies the wid into DiagnosticLog, where it becomes the uid if none is
 * set. insertInto reads these fields and shared values each time it is called.
 */
package com.efs.sdk.base.core.info;

import android.content.Context;
import android.text.TextUtils;

import com.efs.sdk.base.core.global.DiagnosticLog;
import com.efs.sdk.base.core.time.TimeSync;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.PackageUtil;
import com.efs.sdk.base.core.util.ProcessUtil;
import com.efs.sdk.base.core.util.SessionId;
import com.efs.sdk.base.core.util.StorageUtil;
import com.efs.sdk.base.core.util.WidStore;
import com.efs.sdk.base.info.provider.LogInfoProvider;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;

public final class AppInfo implements LogInfoProvider {

    public Context context;
    public int pid;
    public String processName;
    public String packageName;
    public String versionName;
    public int versionCode;

    public AppInfo(Context context) {
        this.context = context;
        this.pid = android.os.Process.myPid();
        this.processName = ProcessUtil.getProcessName(this.pid);
        this.packageName = context.getPackageName();
        this.versionName = PackageUtil.getVersionName(context);
        int code;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode;
        } catch (Throwable e) {
            Log.error("WPK.Pkg", "get version name error", e);
            // A failed package lookup leaves versionCode at -1 instead of aborting construction.
            code = -1;
        }
        this.versionCode = code;

        // Load the wid from the "efsid" file, or create a new one if none is stored
        if (TextUtils.isEmpty(WidStore.wid)) {
            synchronized (WidStore.class) {
                // Re-checking inside the lock means only one thread reads the file or creates a
                // wid when several construct at once.
                if (TextUtils.isEmpty(WidStore.wid)) {
                    String str = null;

                    try {
                        File efsDir = StorageUtil.getRootDir(context);
                        File efsIdFile = new File(efsDir, "efsid");

                        if (efsIdFile.exists()) {
                            str = FileUtil.readText(efsIdFile);
                        }
                    } catch (Exception e) {
                        Log.warn("WPK.UD", e);
                    }

                    // If the file is missing, unreadable or empty, str stays null or empty and the
                    // next check creates a fresh wid.
                    WidStore.wid = str;

                    if (TextUtils.isEmpty(WidStore.wid)) {
                        WidStore.wid = WidStore.createWid(context);
                    }
                }
            }
        }

        if (DebugBridge.isSamplingBypassed() || DebugBridge.isSampleLogEnabledCached()) {
            Log.d("WPK.UD", "WID is " + WidStore.wid);
        }

        DiagnosticLog.wid = WidStore.wid;
        // An explicitly configured uid is kept; only an empty uid falls back to the wid.
        if (TextUtils.isEmpty(DiagnosticLog.config.uid)) {
            DiagnosticLog.config.setUid(DiagnosticLog.wid);
        }

    }

    @Override
    public final void insertInto(ILogProtocol ILogProtocol) {
        ILogProtocol.insertInfo("app_info", "appid", DiagnosticLog.appId);
        ILogProtocol.insertInfo("app_info", "wid", DiagnosticLog.wid);
        ILogProtocol.insertInfo("app_info", "uid", DiagnosticLog.config.uid);
        ILogProtocol.insertInfo("app_info", "pid", this.pid);
        ILogProtocol.insertInfo("app_info", "app.launch_sessionid", SessionId.sessionId);
        ILogProtocol.insertInfo("app_info", "ps", this.processName);
        ILogProtocol.insertInfo("app_info", "pkg", this.packageName);
        ILogProtocol.insertInfo("app_info", "ver", this.getVersionName());
        // bver carries the same value as ver.
        ILogProtocol.insertInfo("app_info", "bver", this.getVersionName());
        ILogProtocol.insertInfo("app_info", "vcode", this.versionCode);
        ILogProtocol.insertInfo("app_info", "sdk_ver", "1.6.12");
        // No build version or build serial is configured, so these are never added
        if (!TextUtils.isEmpty(null)) {
            ILogProtocol.insertInfo("app_info", "bsver", null);
        }

        if (!TextUtils.isEmpty(null)) {
            ILogProtocol.insertInfo("app_info", "bserial", null);
        }

        // Approximate process start time
        long stime = TimeSync.currentTimeMillis() - android.os.Process.getElapsedCpuTime();
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // From API 24 on, start time is now minus the elapsed time since process start, e.g.
            // now 1,000,000 ms, elapsedRealtime 50,000 and start 20,000 give 970,000; older
            // versions subtract the process's elapsed CPU time instead.
            stime = TimeSync.currentTimeMillis() - (android.os.SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime());
        }
        ILogProtocol.insertInfo("app_info", "stime", stime);
        // ctime and w_tm are in seconds, while stime stays in milliseconds.
        ILogProtocol.insertInfo("app_info", "ctime", TimeSync.currentTimeMillis() / 1000L);
        ILogProtocol.insertInfo("app_info", "w_tm", TimeSync.currentTimeMillis() / 1000L);

    }

    public final String getVersionName() {
        // TextUtils.isEmpty(null) is true, so the condition is false and the stored versionName is
        // always returned.
        return !TextUtils.isEmpty(null) ? null : this.versionName;
    }
}
