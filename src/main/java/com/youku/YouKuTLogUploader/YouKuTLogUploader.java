package com.youku.YouKuTLogUploader;

import android.content.Context;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks TLog to upload the log file for a business reason (for example "ykmcAlarm"), with the TLog
 * context; nothing is sent before TLog has a context.
 */
public class YouKuTLogUploader {

    public static void applyForUploadTLog(String bizType, String bizCode, Map<String, Object> extra,
                                          TLogFileUploader.UploadListener listener) {
        Context context = TLogInitializer.getInstance().getContext();
        if (context == null) {
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        if (extra != null) {
            ext.putAll(extra);
        }
        ext.put("type", bizType);
        ext.put("bizCode", bizCode);
        TLogFileUploader.uploadLogFile(context, ext, listener);
    }
}
