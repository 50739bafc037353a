/*
 * Handles startDiagnose by uploading log files through TLogFileUploader on a new thread, tagging
 * the upload as feedback with the page-supplied content. execute returns true at once, and the
 * reply is sent later from that thread.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WVDiagnoseBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callback) {
        if ("startDiagnose".equals(action)) {
            (new Thread(new Runnable() {
                public void run() {
                    String content = null;
                    try {
                        // Parsing happens inside the thread, so malformed params reach callback.d
                        // from the background thread rather than from execute.
                        JSONObject obj = new JSONObject(params);
                        content = obj.optString("content");
                    } catch (JSONException e) {
                        callback.d("{}");
                        return;
                    }

                    if(null != content) {
                        // title is sent empty and content is trimmed; for example "  slow video "
                        // becomes "slow video".
                        HashMap ext = new HashMap(4);
                        ext.put("type", "feedback");
                        ext.put("title", "");
                        ext.put("content", content.trim());
                        TLogFileUploader.uploadLogFile(mWebView.getContext(), ext, null);
                    }
                    callback.f(WVResult.c);
                }
            })).start();
            return true;
        }
        return false;
    }
}
