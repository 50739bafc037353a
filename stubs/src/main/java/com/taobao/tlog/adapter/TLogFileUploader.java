// Stand-in for the TLog file uploader (not served): writes the in-memory TLog entries to a file under the
// cache dir, records the request and reports the file to the listener (nothing leaves the device).
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLogFileUploader {

    public interface UploadListener {
        void onSuccess(String filePath);

        void onFailure(String errorCode, String errorMsg);
    }

    /** Every upload request: its extra info plus "file" (path written) or "error". */
    public static final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static void uploadLogFile(Context context, Map<String, Object> extra, UploadListener listener) {
        Map<String, Object> request = new HashMap<>();
        if (extra != null) {
            request.putAll(extra);
        }
        try {
            File dir = new File(context.getCacheDir(), "tlog_upload");
            dir.mkdirs();
            File file = new File(dir, "tlog-" + System.currentTimeMillis() + ".log");
            List<TLog.Entry> snapshot;
            synchronized (TLog.entries) {
                snapshot = new ArrayList<>(TLog.entries);
            }
            try (FileWriter w = new FileWriter(file)) {
                for (TLog.Entry e : snapshot) {
                    w.write(e.toString());
                    w.write('\n');
                }
            }
            request.put("file", file.getAbsolutePath());
            requests.add(request);
            Log.i("TLogFileUploader", "upload " + request);
            if (listener != null) {
                listener.onSuccess(file.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            request.put("error", String.valueOf(e));
            requests.add(request);
            if (listener != null) {
                listener.onFailure("io_error", String.valueOf(e));
            }
        }
    }
}
