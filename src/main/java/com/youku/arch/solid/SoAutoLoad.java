/*
 * Loads a downloaded group's native libraries in the background. autoLoadGroup posts a task to
 * Solid's executor. The task checks the thread, the master switch and the group status, then calls
 * System.loadLibrary for each installed, not yet loaded file whose name fits lib*.so. Each attempt
 * marks its item LOADED or LOAD_FAIL.
 */
package com.youku.arch.solid;

import android.os.Looper;
import android.text.TextUtils;

import com.youku.arch.solid.log.SLog;

import java.io.File;
import java.util.List;

/**
 * so自动加载
 * <p>
 * 兼容以下形式
 * <ul>
 * <li>libxbrowser.so</li>
 * </ul>
 */
public final class SoAutoLoad {

    /**
     * 自动加载so group
     * <p>
     * 如果出错，不处理，记录log，跳过本次record，执行后续record，不影响其它加载逻辑
     * <p>
     * 不等待下载中的so
     *
     * @param soGroupWrapper so组封装
     */
    public static void autoLoadGroup(final SoGroupWrapper soGroupWrapper) {
        final Solid solid = Solid.SingletonHolder.instance;
        solid.config.executor.execute(new Runnable() {

            @Override
            public void run() {
                final String caller = "AutoLoad";
                // If the executor runs the task on the main thread, it returns without loading or
                // logging anything.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    // 主线程
                    return;
                }

                if (!Solid.SingletonHolder.instance.options.autoLoad) {
                    SLog.logger.e(caller, "config of auto load master switch is closed.");
                    return;
                }

                // Status is checked when the task runs, not when autoLoadGroup was called. Of all
                // group states, only DOWNLOADED lets loading go on.
                if (soGroupWrapper.status == Status.LOADED) {
                    // 分组已加载
                    return;
                }

                if (soGroupWrapper.status != Status.DOWNLOADED) {
                    // 只有分组下载完成才能加载
                    return;
                }

                final List<SoInfoWrapper> soInfoWrappers = soGroupWrapper.items;
                final String groupName = soGroupWrapper.groupInfo.name;
                for (SoInfoWrapper soInfoW : soInfoWrappers) {
                    File soFile = soInfoW.installFile;
                    if (soFile == null || !soFile.exists()) {
                        // so文件未下载完成，不能加载
                        continue;
                    }

                    if (soInfoW.status == Status.LOADED) {
                        // so已加载
                        continue;
                    }

                    String soName = soInfoW.soInfo.soName;
                    if (!matchLoadLibraryRule(soName)) {
                        continue;
                    }

                    try {
                        // Strips the "lib" prefix and ".so" suffix to get the name loadLibrary
                        // takes, so "libxbrowser.so" becomes "xbrowser".
                        System.loadLibrary(soName.substring(3, soName.length() - 3));
                        soInfoW.setStatus(Status.LOADED);
                    } catch (Throwable t) {
                        soInfoW.setStatus(Status.LOAD_FAIL);
                        String tip = new StringBuilder()
                                .append("group: ")
                                .append(groupName)
                                .append(" ")
                                .append(soName)
                                .append(" load error. ")
                                .append("error msg ==> ")
                                .append(t)
                                .toString();
                        SLog.logger.e(caller, tip);
                    }
                }
            }
        });
    }

    /**
     * 匹配可以加载的so名字
     * <ul>
     * <li>libxbrowser.so</li>
     * </ul>
     *
     * @param soName so的名称
     * @return true so名字会用于调用System.loadLibrary(String libName)进行加载
     */
    private static boolean matchLoadLibraryRule(String soName) {
        // "libxbrowser.so" passes; "xbrowser.so" and "libfoo.so.1" fail and are skipped without a
        // status change.
        if (TextUtils.isEmpty(soName.trim()) || !soName.startsWith("lib") || !soName.endsWith(".so")) {
            return false;
        }
        return true;
    }

}
