/*
 * Turns a page's share info into plain text and opens the system share chooser with it. show joins
 * the non-empty title, description and url with newlines, and uses the title both as the subject
 * and as the chooser heading.
 */
package com.youku.shortvideo.common.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Shares what a page passed as its share info ({"title","description","url"}) through the system share
 * sheet.
 */
public class ShareDialog {
    private final Activity activity;
    private final JSONObject shareInfo;

    private ShareDialog(Activity activity, JSONObject shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    public static ShareDialog create(Activity activity, JSONObject shareInfo) {
        // A null info becomes an empty object, so each optString call in show returns "" and does
        // not fail.
        return new ShareDialog(activity, shareInfo == null ? new JSONObject() : shareInfo);
    }

    public void show() {
        String title = shareInfo.optString("title");
        String description = shareInfo.optString("description");
        String url = shareInfo.optString("url");
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped, and a newline goes only between kept parts: title "A", an empty
        // description and url "u" give "A\nu".
        for (String part : new String[]{title, description, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, title));
    }
}
