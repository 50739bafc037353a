/*
 * Implements ISpaceX by delegating to ImagePreloadManager, NetworkMonitor and a lazily created
 * NetTrafficController. logEnabled is static, so openLog and closeLog switch it for every
 * instance; OrangeConfig.getString reads it to decide whether to consult the spacex_egg
 * preferences first.
 */
package com.youku.android.spacex;

import util.StringUtils2;

import android.text.TextUtils;

import com.youku.android.spacex.image.ImagePreloadManager;
import com.youku.android.spacex.network.status.NetworkMonitor;
import com.youku.android.spacex.traffic.INetTrafficController;
import com.youku.android.spacex.traffic.NetTrafficController;

import java.util.List;

public class SpaceX implements ISpaceX {
    public static boolean logEnabled = false;
    public volatile INetTrafficController netTrafficController;

    @Override // com.youku.android.spacex.ISpaceX
    public void closeLog() {
        logEnabled = false;
    }

    @Override // com.youku.android.spacex.ISpaceX
    public INetTrafficController globalNetTrafficController() {
        // Double-checked creation; the volatile field lets the unlocked first check see a fully
        // built controller. The lock is on the class, while the field belongs to each instance.
        if (this.netTrafficController == null) {
            synchronized (SpaceX.class) {
                if (this.netTrafficController == null) {
                    this.netTrafficController = new NetTrafficController();
                }
            }
        }
        return this.netTrafficController;
    }

    @Override // com.youku.android.spacex.ISpaceX
    public void openLog() {
        logEnabled = true;
    }

    @Override // com.youku.android.spacex.ISpaceX
    public void preloadImages(List<String> list) {
        ImagePreloadManager manager = ImagePreloadManager.getInstance();
        // A null or empty list returns without starting a download.
        if (list != null && list.size() != 0) {
            for (String url : list) {
                // Request the webp variant of the image when not already asked for
                if (!TextUtils.isEmpty(url)) {
                    boolean empty = TextUtils.isEmpty(url);
                    int webpFlag = 0;
                    if (!empty && url.contains("format,webp")) {
                        webpFlag = 1;
                    }
                    if (webpFlag == 0) {
                        if (url.contains("x-oss-process")) {
                            // Example: "a.jpg" becomes "a.jpg?x-oss-process=image/format,webp"; a
                            // URL already carrying x-oss-process gets "/format,webp" appended
                            // instead.
                            url = StringUtils2.concat(url, "/format,webp");
                        } else {
                            url = StringUtils2.concat(url, "?x-oss-process=image/format,webp");
                        }
                    }
                }
                // The cache check uses the rewritten URL, so an entry must be keyed by the webp
                // form to be skipped; empty strings skip the rewrite and reach this check
                // unchanged.
                if (manager.preloadedUrlCache.get(url) != null) {
                    continue;
                }
                manager.pendingUrls.add(url);
            }
            // Created once per manager and reused by later calls.
            if (manager.preloadRunnable == null) {
                manager.preloadRunnable = manager.new ImagePreloadRunnable();
            }
            manager.preloadRunnable.tryDownLoad();
        }
    }

    @Override // com.youku.android.spacex.ISpaceX
    public void startNetWorkMonitor() {
        NetworkMonitor.changeMonitorStatus(true);
    }

    @Override // com.youku.android.spacex.ISpaceX
    public void stopNetWorkMonitor() {
        NetworkMonitor.changeMonitorStatus(false);
    }
}
