// Stand-in for Youku's Xcdn download engine (not served; a native P2P/CDN downloader): each download is fetched with
// URLConnection (http, https, file) on its own thread into the given path; onComplete gets 0, or -1 on failure, or
// -2 when cancelled. The params (p2p, priorities, timeouts) are accepted and only cdn_timeout_ms is applied.
package com.youku.phone.xcdnengine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class XcdnEngine {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<Long, AtomicBoolean> cancelled = new ConcurrentHashMap<>();

    public interface Callback {
        void onComplete(int err);
    }

    public XcdnEngine(Context context) {
    }

    /** Starts the download and returns its handle (positive), or -1 for a missing url or path. */
    public long startDownload(String url, String path, Map<String, String> params, Callback callback) {
        if (url == null || path == null) {
            return -1;
        }
        long handle = nextHandle.getAndIncrement();
        AtomicBoolean cancel = new AtomicBoolean(false);
        cancelled.put(handle, cancel);
        int timeout = 15000;
        try {
            timeout = Integer.parseInt(params != null ? params.get("cdn_timeout_ms") : "15000");
        } catch (Exception ignored) {
        }
        final int timeoutMs = timeout;
        new Thread(() -> {
            int err = 0;
            try {
                URLConnection conn = new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancel.get()) {
                            err = -2;
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                }
            } catch (Exception e) {
                err = -1;
            }
            cancelled.remove(handle);
            if (callback != null && !cancel.get()) {
                callback.onComplete(err);
            }
        }, "xcdn-" + handle).start();
        return handle;
    }

    public void cancelDownload(long handle) {
        AtomicBoolean cancel = cancelled.get(handle);
        if (cancel != null) {
            cancel.set(true);
        }
    }
}
