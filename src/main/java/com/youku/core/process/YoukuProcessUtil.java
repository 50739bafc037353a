package com.youku.core.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.List;

/**
 * 进程工具：当前进程名与是否主进程。
 */
public class YoukuProcessUtil {

    /**
     * Cached after the first successful lookup, since a process keeps its name for its whole life.
     */
    private static volatile String sCurrentProcessName;

    /**
     * The main process is the one named exactly after the package; ":channel" and the other
     * sub-processes carry a suffix.
     */
    public static boolean isMainProcess() {
        Context context = AppInfoProviderProxy.getAppContext();
        return context != null && context.getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Never null: Application.getProcessName() on API 28+, otherwise the running-process entry with
     * this pid, and as a last resort the package name (so an unknown name counts as the main
     * process).
     */
    public static String getCurrentProcessName() {
        String name = sCurrentProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context context = AppInfoProviderProxy.getAppContext();
        if (TextUtils.isEmpty(name) && context != null) {
            name = fromRunningProcesses(context);
        }
        if (!TextUtils.isEmpty(name)) {
            sCurrentProcessName = name;
            return name;
        }
        return context != null ? context.getPackageName() : "";
    }

    private static String fromRunningProcesses(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            // The process list is a system service call; a failure falls through to the caller's
            // fallback.
        }
        return null;
    }
}
