/*
 * Each accepted event (selection or "open") gets exactly one reply on the "sandbox" channel
 * through AliRibutManager, always echoing "path" and adding a listing, file text or an "error".
 * Any other event, or a missing event, is dropped without a reply. The path is compared with the
 * data directory only after both are made canonical, so what counts is where the path really
 * leads.
 */
package com.youku.ribut.channel.sandbox;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.api.AliRibutManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Shows the app's data directory to the desktop tool. On selection (or an "open" event with a "path" under
 * the data directory) it sends the listing of that directory; for an xml/json file it sends its text.
 * Paths outside the data directory are refused.
 */
public class SandBoxChannel implements AliRibutChannelInterface {

    @Override
    public void receiveData(JSONObject data) {
        // Without an "event" there is nothing to answer, so no reply is sent.
        if (data == null || data.getString("event") == null) {
            return;
        }
        String event = data.getString("event");
        String path;
        if ("RIBUT_TOOL_CHANNEL_SELECTED_EVENT".equals(event)) {
            path = SandBoxUtils.dataDir;
        } else if ("open".equals(event) && !TextUtils.isEmpty(data.getString("path"))) {
            path = data.getString("path");
        } else {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("path", path);
        File file = new File(path);
        try {
            // Canonical paths resolve ".." and symbolic links, so a path such as dataDir + "/../x"
            // is judged by where it really points.
            String root = new File(SandBoxUtils.dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator keeps a sibling directory out: with root "/data/app", the target
            // "/data/app2" fails because it does not start with "/data/app/".
            if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                message.put("error", "outside sandbox");
            } else if (file.isDirectory()) {
                JSONArray files = new JSONArray();
                List<File> sorted = SandBoxUtils.listSortedFiles(file);
                for (File f : sorted) {
                    JSONObject row = new JSONObject();
                    row.put("name", f.getName());
                    row.put("path", f.getPath());
                    row.put("isDir", f.isDirectory());
                    // Directories report size 0, and files report their length in bytes.
                    row.put("size", f.isDirectory() ? 0 : f.length());
                    files.add(row);
                }
                message.put("files", files);
            } else if (file.isFile() && SandBoxUtils.hasSupportedExtension(file.getName())) {
                // The whole file is read into memory and decoded as UTF-8.
                message.put("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else {
                message.put("error", "unsupported file");
            }
        } catch (IOException e) {
            // getMessage() can be null, and String.valueOf then gives the text "null".
            message.put("error", String.valueOf(e.getMessage()));
        }
        JSONObject root = new JSONObject();
        root.put("channel", "sandbox");
        root.put("message", message);
        AliRibutManager.getInstance().sendMessage(root.toJSONString());
    }

    @Override
    public void ributDidConnect() {
    }

    @Override
    public void ributDidFailConnect() {
    }
}
