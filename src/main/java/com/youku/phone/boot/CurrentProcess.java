/*
 * Names the app's known processes, and through currentProcess it matches the running process name
 * against the package name plus each suffix. MAIN matches the bare package name and OTHER is the
 * fallback; neither suffix is appended.
 */
package com.youku.phone.boot;

import com.youku.core.process.YoukuProcessUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * 进程
 */
public enum CurrentProcess {

    MAIN("main"),
    DOWNLOAD(":download"),
    VIDEO_CACHE(":video_cache"),
    CHANNEL(":channel"),
    PHONE_MONITOR(":phone_monitor"),
    PCDN_VOD_SERVICE(":PcdnVodService"),
    OTHER("other");

    public final String suffix;

    CurrentProcess(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Matches use exact string equality, so at most one flag is true and the branch order has no
     * effect; for package pkg, process pkg:channel gives CHANNEL and pkg:channel2 gives OTHER.
     */
    public static CurrentProcess currentProcess() {
        CurrentProcess currentProcess;
        String mainProcess = AppInfoProviderProxy.getAppContext().getPackageName();
        String currentProcessName = YoukuProcessUtil.getCurrentProcessName();
        boolean isMainProcess = currentProcessName.equals(mainProcess);
        boolean isDownloadProcess = currentProcessName.equals(mainProcess + DOWNLOAD.suffix);
        boolean isVideoCacheProcess = currentProcessName.equals(mainProcess + VIDEO_CACHE.suffix);
        boolean isChannelProcess = currentProcessName.equals(mainProcess + CHANNEL.suffix);
        boolean isPhoneMonitorProcess = currentProcessName.equals(mainProcess + PHONE_MONITOR.suffix);
        boolean isPcdnVodServiceProcess = currentProcessName.equals(mainProcess + PCDN_VOD_SERVICE.suffix);

        if (isMainProcess) {
            currentProcess = MAIN;
        } else if (isDownloadProcess) {
            currentProcess = DOWNLOAD;
        } else if (isChannelProcess) {
            currentProcess = CHANNEL;
        } else if (isVideoCacheProcess) {
            currentProcess = VIDEO_CACHE;
        } else if (isPhoneMonitorProcess) {
            currentProcess = PHONE_MONITOR;
        } else if (isPcdnVodServiceProcess) {
            currentProcess = PCDN_VOD_SERVICE;
        } else {
            currentProcess = OTHER;
        }
        return currentProcess;
    }

}
