// Stand-in for the uploader SDK (not served): hands out the uploader manager. On a worker thread, with
// callbacks posted to the given handler (or main looper), the manager PUTs each file over HTTP to
// <server>/<bizType>/<meta ossKey or file name> and reports the URL the server answers (GET serves it back).
// The server is the system property "uploader.server" (host:port or http://host:port) when set, else the
// embedded UploadServer on 127.0.0.1, started on the first upload and storing under filesDir/uploader/.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a() returns one process-wide manager, and uploadAsync() accepts tasks only after initialize()
 * has succeeded; uploads then run one at a time on a single worker thread. Each upload first posts
 * onStart. The statistics commit and the log line then run on the worker, after which either
 * onFailure or onProgress(100) followed by onSuccess is posted to the handler.
 */
public class UploaderCreator {
    /** System property naming another upload server (host:port or http://host:port). */
    public static final String SERVER_PROPERTY = "uploader.server";

    private static final LocalUploaderManager MANAGER = new LocalUploaderManager();

    public static IUploaderManager a() {
        return MANAGER;
    }

    static final class LocalUploaderManager implements IUploaderManager {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private volatile Context context;
        private volatile IUploaderDependency dependency;

        @Override
        public boolean isInitialized() {
            return context != null && dependency != null;
        }

        @Override
        public synchronized boolean initialize(Context context, IUploaderDependency dependency) {
            if (context == null || dependency == null) {
                return false;
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.dependency = dependency;
            return true;
        }

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || !isInitialized()) {
                return false;
            }
            final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    upload(task, listener, h);
                }
            });
            return true;
        }

        private void upload(final IUploaderTask task, final ITaskListener listener, Handler h) {
            post(h, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(task);
                    }
                }
            });
            String path = task.getFilePath();
            File src = path == null ? null : new File(path);
            if (src == null || !src.isFile()) {
                finish(h, task, listener, null, new TaskError("file_not_found", "no file at " + path));
                return;
            }
            Map<String, String> meta = task.getMetaInfo();
            String key = meta == null ? null : meta.get("ossKey");
            if (TextUtils.isEmpty(key)) {
                key = src.getName();
            }
            String bizType = TextUtils.isEmpty(task.getBizType()) ? "default" : task.getBizType();
            String url;
            try {
                // The target comes only from the uploader.server property or the embedded server.
                // The host, backup host, scheme and app key of dependency.getEnvironment() are
                // never read, whereas the uploader SDK sends files to the current environment's
                // hosts.
                url = put(serverBase() + UploadServer.encodePath(bizType + "/" + key), src);
            } catch (HttpFailure e) {
                finish(h, task, listener, null, new TaskError(e.code, e.getMessage()));
                return;
            } catch (Exception e) {
                finish(h, task, listener, null, new TaskError("io_error", String.valueOf(e)));
                return;
            }
            finish(h, task, listener, url, null);
        }

        /** The upload server's base URL: the system property, else the embedded server (started now). */
        private String serverBase() throws IOException {
            String server = System.getProperty(SERVER_PROPERTY);
            if (TextUtils.isEmpty(server)) {
                return UploadServer.shared(new File(context.getFilesDir(), "uploader")).baseUrl();
            }
            server = server.trim();
            while (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server.contains("://") ? server : "http://" + server;
        }

        /** PUTs the file's bytes to url; returns the URL the server answers with. */
        private static String put(String url, File src) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(60_000);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setFixedLengthStreamingMode(src.length());
                try (InputStream in = new FileInputStream(src); OutputStream out = conn.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                int status = conn.getResponseCode();
                InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = body == null ? "" : readText(body).trim();
                if (status < 200 || status >= 300) {
                    throw new HttpFailure("http_" + status, text.isEmpty() ? conn.getResponseMessage() : text);
                }
                return text;
            } finally {
                conn.disconnect();
            }
        }

        private static String readText(InputStream in) throws IOException {
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = stream.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        private void finish(Handler h, final IUploaderTask task, final ITaskListener listener, final String url,
                            final TaskError error) {
            Map<String, String> stat = new HashMap<>();
            stat.put("bizType", task.getBizType());
            stat.put("result", error == null ? "success" : error.code);
            IUploaderStatistics statistics = dependency.getStatistics();
            if (statistics != null) {
                statistics.commit("upload", stat);
            }
            IUploaderLog log = dependency.getLog();
            if (log != null) {
                log.print(error == null ? Log.INFO : Log.WARN, "Uploader",
                        error == null ? "uploaded " + url : "failed " + error.code + " " + error.info);
            }
            post(h, new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (error != null) {
                        listener.onFailure(task, error);
                        return;
                    }
                    listener.onProgress(task, 100);
                    listener.onSuccess(task, new ITaskResult() {
                        @Override
                        public String getFileUrl() {
                            return url;
                        }
                    });
                }
            });
        }

        private static void post(Handler h, Runnable r) {
            h.post(r);
        }
    }

    /** A non-2xx answer from the upload server. */
    static final class HttpFailure extends IOException {
        final String code;

        HttpFailure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
