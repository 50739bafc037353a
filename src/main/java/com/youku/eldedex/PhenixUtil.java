/*
 * Configures the Phenix image library at startup and appends CDN size suffixes to image URLs.
 * initPhenix runs in a fixed order: log level, scheduler limits chosen from a stored device score,
 * the Mtop HTTP loader, the disk cache supplier, the producer chain built under the Phenix lock,
 * then GIF and WebP decoders registered with Pexode. The scheduler and loader steps each sit in
 * their own try, while the later steps have none. getFinalImageUrl is a pure string function that
 * does not depend on initialization.
 */
package com.youku.eldedex;

import android.content.Context;

import com.alibaba.youku.webp4pexode.WebpDecoder;
import com.taobao.application.common.IAppPreferences;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.GifDecoder;
import com.taobao.phenix.builder.DiskCacheBuilder;
import com.taobao.phenix.builder.HttpLoaderBuilder;
import com.taobao.phenix.builder.SchedulerBuilder;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tcommon.core.Preconditions;
import com.taobao.tcommon.log.FLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * The single constant gives callers one shared instance for getFinalImageUrl; the other two
 * methods are static and need no instance.
 */
public enum  PhenixUtil {
    getInstance;

    /**
     * Maps Mtop loader exceptions to the analyzer's categories by type alone, and each key method
     * returns the same literal on every call.
     */
    private static NetworkAnalyzer createNetworkAnalyzer() {
        return new NetworkAnalyzer() {
            @Override
            public boolean isCertificateException(Throwable throwable) {
                return throwable instanceof MtopCertificateException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable throwable) {
                return throwable instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isIndifferentException(Throwable throwable) {
                return throwable instanceof MtopIndifferentException;
            }

            @Override
            public boolean isInvalidHostException(Throwable throwable) {
                return throwable instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable throwable) {
                return throwable instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isNoNetworkException(Throwable throwable) {
                // This is the one test that also checks a value: an MtopIndifferentException whose
                // extra code is -200. Such an exception is reported true by both this method and
                // isIndifferentException.
                return throwable instanceof MtopIndifferentException && ((MtopIndifferentException) throwable).getExtraCode() == -200;
            }

            @Override
            public boolean isReadTimeoutException(Throwable throwable) {
                return throwable instanceof MtopReadTimeoutException;
            }

            @Override
            public String keyOfCdnIpPort() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfConnectType() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfFirstData() {
                return "mtop_extra_first_data";
            }

            @Override
            public String keyOfHitCdnCache() {
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfResponseCode() {
                return "mtop_extra_response_code";
            }

            @Override
            public String keyOfSendBefore() {
                return "mtop_extra_send_before";
            }
        };
    }

    /**
     * Mutates process-wide singletons (Phenix, Pexode, TUrlImageView) rather than the enum
     * instance, so its effects reach every caller after it returns.
     */
    public static void initPhenix(Context context) {
        Phenix.a().c(context);
        Phenix instance = Phenix.a();
        instance.l = false;
        if (AppInfoProviderProxy.isDebuggable()) {
            //DEBUG
            FLog.a();
            FLog.a_5.setMinLevel(1);
        } else {
            //RELEASE
            FLog.a();
            FLog.a_5.setMinLevel(10);
        }

        // A RuntimeException anywhere here skips only the remaining scheduler settings; fields
        // assigned before it keep their values and setup goes on with the HTTP loader.
        try {
            SchedulerBuilder centralBuilder = Phenix.a().schedulerBuilder();
            TBScheduler4Phenix scheduler = new TBScheduler4Phenix();
            Preconditions.c(!centralBuilder.a, "SchedulerSupplier has been built, not allow central() now");
            centralBuilder.b = scheduler;
            // The score stays 0 when IAppPreferences.DEFAULT is null and becomes -1 when the key
            // is absent; both fail the > 0 tests below and select the fallback tier.
            int oldDeviceScore = 0;
            if (IAppPreferences.DEFAULT != null) {
                oldDeviceScore = IAppPreferences.DEFAULT.getInt("oldDeviceScore", -1);
            }
            // Concurrency limits grow with the device score
            int maxDecode = oldDeviceScore > 0 ? (oldDeviceScore <= 40 ? 2 : (oldDeviceScore <= 60 ? 3 : (oldDeviceScore <= 75 ? 3 : (oldDeviceScore > 90 ? 4 : 3)))) : 3;
            // Tiers as (decode, fast, slow, running): score 0 or less gives (3,5,2,6); 1 to 40
            // gives (2,3,2,4); 41 to 60 gives (3,4,2,5); 61 to 75 gives (3,5,3,6); 76 to 90 gives
            // (3,6,3,7); above 90 gives (4,6,3,8). Score 80 fails the 40, 60 and 75 bounds and is
            // not above 90, so it lands at (3,6,3,7).
            int maxRunningAtFast = oldDeviceScore > 0 ? (oldDeviceScore <= 40 ? 3 : (oldDeviceScore <= 60 ? 4 : (oldDeviceScore <= 75 ? 5 : (oldDeviceScore > 90 ? 6 : 6)))) : 5;
            int maxRunningAtSlow = oldDeviceScore > 0 ? (oldDeviceScore <= 40 ? 2 : (oldDeviceScore <= 60 ? 2 : (oldDeviceScore <= 75 ? 3 : (oldDeviceScore > 90 ? 3 : 3)))) : 2;
            int maxRunning = oldDeviceScore > 0 ? ((oldDeviceScore <= 40) ? 4 : ((oldDeviceScore <= 60) ? 5 : ((oldDeviceScore <= 75) ? 6 : ((oldDeviceScore > 90) ? 8 : 7)))) : 6;
            SchedulerBuilder builder = Phenix.a().schedulerBuilder();
            Preconditions.c(!builder.a, "SchedulerSupplier has been built, not allow maxRunning() now");
            if (builder.b == null) {
                // Every tier yields at least 4, so maxRunning passes whichever branch is taken.
                Preconditions.c(maxRunning >= 3, "max running cannot be lower than core size");
            } else {
                Preconditions.c(maxRunning > 0, "max running must be greater than zero");
            }
            // builder.g is set before the next three checks compare against it; in every tier the
            // decode, fast and slow limits stay at or below maxRunning, e.g. score 30 gives 2, 3
            // and 2 against 4.
            builder.g = maxRunning;
            Preconditions.c(!builder.a, "SchedulerSupplier has been built, not allow maxDecodeRunning() now");
            Preconditions.c(maxDecode <= builder.g, "max decode running cannot be greater than max running");
            builder.c = maxDecode;
            Preconditions.c(!builder.a, "SchedulerSupplier has been built, not allow maxNetworkRunningAtFast() now");
            Preconditions.c(maxRunningAtFast <= builder.g, "max network running at fast cannot be greater than max running");
            builder.d = maxRunningAtFast;
            Preconditions.c(!builder.a, "SchedulerSupplier has been built, not allow maxNetworkRunningAtSlow() now");
            Preconditions.c(maxRunningAtSlow <= builder.g, "max network running at slow cannot be greater than max running");
            builder.e = maxRunningAtSlow;
            Preconditions.c(!builder.a, "SchedulerSupplier has been built, not allow networkRunningExpired() now");
            builder.f = 25000;
        } catch (RuntimeException ignored) {
        }
        // Caught apart from the scheduler block, so a scheduler failure does not keep the Mtop
        // loader from being installed.
        try {
            HttpLoaderBuilder httpLoaderBuilder = Phenix.a().httpLoaderBuilder();
            MtopHttpLoader httpLoader = new MtopHttpLoader(context);
            Preconditions.c(!httpLoaderBuilder.a, "HttpLoaderBuilder has been built, not allow with() now");
            httpLoaderBuilder.b = httpLoader;
        } catch (RuntimeException ignored) {
        }
        // From here on nothing is inside a try, so a RuntimeException in this or any later step
        // reaches the caller.
        DiskCacheBuilder diskCacheBuilder = Phenix.a().diskCacheBuilder();
        SimpleDiskCacheSupplier diskCacheSupplier = new SimpleDiskCacheSupplier();
        Preconditions.c(!diskCacheBuilder.b, "DiskCacheBuilder has been built, not allow with() now");
        diskCacheBuilder.c = diskCacheSupplier;
        // Build the producer chain
        Phenix phenix = Phenix.a();
        // Locking the Phenix singleton makes the check, the chain call and the flag write one step
        // for any other code synchronizing on the same instance.
        synchronized (phenix) {
            Preconditions.b(phenix.j, "Phenix.with(Context) hasn't been called before chain producer building");
            phenix.i.a();
            phenix.k = true;
        }
        Pexode.f(new GifDecoder());
        Pexode.f(new WebpDecoder());
        Pexode.j(Phenix.a().d.build());
        Pexode.h(context);
        TUrlImageView.skipAutoSizeGlobally(true);
    }

    /**
     * The URL to load an image at a view's size. An image on the Alibaba CDN (alicdn.com) that is not
     * already sized gets the CDN's "_WxH.jpg" size suffix; any other URL, or a size not yet known (0 before
     * layout), is returned unchanged.
     */
    public String getFinalImageUrl(String url, int width, int height) {
        if (url == null || url.length() == 0 || width <= 0 || height <= 0) {
            return url;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        // The host must equal alicdn.com or end in .alicdn.com, so a host ending in alicdn.com
        // without that dot is left alone. A URL with a query is skipped because the suffix is
        // appended to the whole string and would land inside the query. A path already carrying a
        // _WxH segment, such as /a.jpg_400x400.jpg, is not sized again.
        if (host == null || path == null || !(host.equals("alicdn.com") || host.endsWith(".alicdn.com"))
                || uri.getQuery() != null || path.matches(".*_\\d+x\\d+[^/]*$")) {
            return url;
        }
        String lower = path.toLowerCase();
        // The test runs on the lowercased path, so /a/B.PNG qualifies; the suffix always ends in
        // .jpg whatever the source type.
        if (!(lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp"))) {
            return url;
        }
        // E.g. host img.alicdn.com with path /a/b.png at 200 by 100 passes every check, and the
        // URL gains _200x100.jpg, ending in b.png_200x100.jpg.
        return url + "_" + width + "x" + height + ".jpg";
    }
}
