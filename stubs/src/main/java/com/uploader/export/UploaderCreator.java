// Stand-in for the uploader SDK (not served): hands out the uploader manager. There is no upload server:
// the manager stores each file in the app's files dir under uploader/<bizType>/<meta ossKey or file name>
// and reports its file:// URL, on a worker thread with callbacks posted to the given handler (or main looper).
package com.uploader.export;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploaderCreator {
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
            File dest = new File(new File(context.getFilesDir(), "uploader/" + task.getBizType()), key);
            try {
                dest.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (Exception e) {
                finish(h, task, listener, null, new TaskError("io_error", String.valueOf(e)));
                return;
            }
            final String url = Uri.fromFile(dest).toString();
            finish(h, task, listener, url, null);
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
}
