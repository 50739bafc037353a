/*
 * Carries out the entries of the page's more menu on the hosting WebViewActivity: showing its
 * share dialog, handing the current address to another app with a VIEW intent, copying the address
 * to the clipboard, or reloading through the wrapper. Any id without a case does nothing.
 */
package com.youku.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class MoreMenuClick implements SimpleMenuDialog.MenuClick{

    private final WebViewActivity activity;

    MoreMenuClick(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click(int menuId) {
        switch (menuId) {
            case 1015: // 分享
                activity.showShareDialog();
                break;
            case 1013: // 用浏览器打开
                if (activity.webView != null) {
                    String curUrl = activity.webView.getUrl();
                    // A page with no address yet gives null or empty, and no intent is launched.
                    if (!TextUtils.isEmpty(curUrl)) {
                        try {
                            Uri uri = Uri.parse(curUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            // NO_HISTORY keeps the launched activity out of the back stack once
                            // the user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
                            // startActivity throws when no installed app can open the address, and
                            // the catch turns the tap into a no-op.
                            activity.startActivity(intent);
                        } catch (Throwable ex) {
                        }
                    }
                }
                break;
            case 1016: // 复制链接
                if (activity.webView != null) {
                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(activity.webView.getUrl());//将内容放入粘贴管理器,便于为其它程序提供数据复制动作
                }
                break;
            case 1012: // 刷新
                if (activity.webViewWrapper != null) {
                    // Goes through the wrapper's reloadWithUA, unlike pull to refresh, which calls
                    // webView.reload directly.
                    activity.webViewWrapper.reloadWithUA();
                }
                break;

        }

    }
}
