/*
 * Sets up the Solid native-library loader, but only when isEnableSolid allows it. run fills the
 * builder's SolidConfig with debug off, so checking on, a solid_so folder under the app files
 * directory, the default downloader, the 64-bit ABI and a no-op stage monitor. It then calls init
 * with onSolidEnabledChanged, which starts the download when Solid reports it is enabled.
 */
package com.youku.phone.boot.task;

import android.util.Log;

import com.youku.arch.solid.Solid;
import com.youku.arch.solid.SolidConfig;
import com.youku.arch.solid.download.DefaultDownloaderImpl;
import com.youku.arch.solid.monitor.SolidMonitor;
import com.youku.arch.solid.util.AbiUtils;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Map;

public class SolidTask extends BootTask {

    public SolidTask() {
        super("SolidTask");
    }

    @Override
    public void run() {
        // isEnableSolid returns false only when the asset file is missing.
        if (!isEnableSolid())
            return;
        try {
            SolidConfig.Builder builder = new SolidConfig.Builder(YkBootConstants.application);
            SolidConfig config = builder.config;
            // Each write re-checks config for null, so a builder without a config skips the
            // settings and still reaches init.
            if (config != null) {
                config.debug = false;
            }
            if (config != null) {
                config.enableSoCheck = true;
            }
            // For example, a files directory of "/x/files" gives "/x/files/solid_so".
            String rootDir = YkBootConstants.appContext.getFilesDir().getAbsolutePath() + "/solid_so";

            if (builder.config != null && rootDir != null && !rootDir.isEmpty()) {
                builder.config.rootDir = rootDir;
            }
            DefaultDownloaderImpl downloader = new DefaultDownloaderImpl();
            config = builder.config;
            if (config != null) {
                config.downloader = downloader;
            }
            // The ABI is fixed to ABI_64 whatever the device supports.
            AbiUtils.AbiType abiType = AbiUtils.AbiType.ABI_64;
            if (config != null && abiType != null) {
                config.abiType = abiType;
            }
            if (config != null) {
                config.monitor = SolidTask::onSolidStage;
            }
            // The callback calls startDownload() only when it receives true.
            Solid.getInstance().init(builder.build(), SolidTask::onSolidEnabledChanged);
        } catch (Exception e) {
            // Only a fixed message is logged; the exception itself and its stack are dropped.
            Log.e("SolidTask", "init failed");
        }
    }

    /**
     * Receives every stage and its params but ignores them.
     */
    private static void onSolidStage(SolidMonitor.Stage stage, Map<SolidMonitor.Params, String> params) {
    }

    /**
     * Opening the asset is the only test, and its contents are never read. A FileNotFoundException
     * gives false, while any other exception, or a successful open, gives true. The stream is
     * closed at once, and errors from close are ignored.
     */
    public static boolean isEnableSolid() {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(YkBootConstants.application.getResources().getAssets().open("solid-info-arm64-v8a.json"), "UTF-8");
        } catch (Exception e) {
            Log.e("SolidTask", "no solid config");
            if (e instanceof FileNotFoundException)
                return false;
            return true;
        }
        try {
            if (isr != null)
                isr.close();
        } catch (Exception e) {}
        return true;
    }

    private static void onSolidEnabledChanged(boolean enabled) {
        if (!enabled)
            return;
        Solid.getInstance().startDownload();
    }
}
