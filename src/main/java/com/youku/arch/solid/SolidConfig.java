/*
 * Holds the settings shared across the library and derives its working directories. The fields are
 * public and are set on a Builder's config. build fills in defaults, appends a version-specific
 * folder to rootDir and hands the object over once. getConfigDir and getZipDir then compute
 * install and archive paths from rootDir, split by whether a so is dynamic.
 */
package com.youku.arch.solid;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.arch.solid.download.DefaultDownloaderImpl;
import com.youku.arch.solid.download.IDownloader;
import com.youku.arch.solid.execuror.DefaultExecutor;
import com.youku.arch.solid.log.DefaultLoggerImpl;
import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.monitor.DefaultMonitorImpl;
import com.youku.arch.solid.monitor.IMonitor;
import com.youku.arch.solid.processor.DefaultZipProcessor;
import com.youku.arch.solid.processor.ISoProcessor;
import com.youku.arch.solid.util.AbiUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class SolidConfig {

    public Application application;
    public String versionName;
    /**
     * -1 marks the value as unset; build replaces any negative value with the elapsed-realtime
     * clock.
     */
    public long initTime = -1;
    public String rootDir;
    public boolean enableSoCheck = true;
    public boolean debug;
    public AbiUtils.AbiType abiType = AbiUtils.AbiType.UN_KNOW;
    public IDownloader downloader;
    //不能携带名为 zip 的处理器
    public Map<String, ISoProcessor> processors = new HashMap<>();
    public Executor executor;
    public IMonitor monitor;
    public boolean enableMonitor = true;

    /**
     * 根据是否为动态化的so获取不同的存放路径
     */
    public String getConfigDir(boolean isDynamic) {

        // Dynamic sos live in a dynamicSo_config folder beside rootDir, created on demand; with
        // rootDir ".../files/solid-X" this gives ".../files/dynamicSo_config".
        if (isDynamic) {
            File rootFile = new File(rootDir);
            File dynamicSoFolder = new File(rootFile.getParent(), "dynamicSo_config");
            if (!dynamicSoFolder.exists()) {
                dynamicSoFolder.mkdirs();
            }
            return dynamicSoFolder.getAbsolutePath();
        } else {
            return rootDir;
        }
    }

    /**
     * 根据是否为动态化的so获取不同的存放路径
     */
    public String getZipDir(boolean isDynamic) {

        // Archives go to a zip subfolder of whichever directory getConfigDir would return.
        if (isDynamic) {
            return getConfigDir(true) + File.separator + "zip";
        } else {
            return rootDir + File.separator + "zip";
        }
    }

    public static class Builder {
        public SolidConfig config;

        public Builder(Application application) {
            config = new SolidConfig();
            config.application = application;
        }

        /**
         * The builder is single-use: config is cleared on return, so a second call yields null.
         */
        public SolidConfig build() {
            if (config == null) {
                return null;
            }
            if (config.initTime < 0) {
                config.initTime = SystemClock.elapsedRealtime();
            }
            // A failure to read the version leaves versionName empty, so rootDir still ends in
            // "solid-".
            if (TextUtils.isEmpty(config.versionName) && config.application != null) {
                try {
                    PackageInfo packageInfo = config.application.getPackageManager().getPackageInfo(config.application.getPackageName(), 0);
                    config.versionName = packageInfo.versionName;
                } catch (Exception e) {
                    config.versionName = "";
                }
            }
            Objects.requireNonNull(config);
            // Installs the global logger here, so debug output follows this config's debug flag.
            SLog.logger = new DefaultLoggerImpl(config.debug);
            if (config.executor == null) {
                config.executor = new DefaultExecutor();
            }
            if (config.monitor == null) {
                config.monitor = new DefaultMonitorImpl();
            }
            if (TextUtils.isEmpty(config.rootDir)) {
                config.rootDir = config.application.getFilesDir().getPath();
            }
            // Each app version gets its own root, e.g. versionName "X" turns .../files into
            // .../files/solid-X.
            config.rootDir = config.rootDir + File.separator + "solid-" + config.versionName;
            if (config.downloader == null) {
                config.downloader = new DefaultDownloaderImpl();
            }
            //去除name为zip的processor
            if (config.processors.containsKey("zip")) {
                SLog.logger.e("com.youku.arch.solid.SolidConfig$Builder", "There is no need to pass in the zip processor. " +
                        "Instead, the default zip processor will be used in solid.");
            }
            // Any caller-supplied entry under "zip" is overwritten, so lookups by that id always
            // reach DefaultZipProcessor.
            DefaultZipProcessor zipProcessor = new DefaultZipProcessor();
            config.processors.put("zip", zipProcessor);
            SolidConfig returnConfig = config;
            config = null;
            return returnConfig;
        }
    }
}
