/*
 * Copies text to the system clipboard, sends it through a share chooser, and resizes a TextView's
 * left compound drawable. The two text methods each show a toast for empty input and wrap their
 * work in a catch of Throwable, so any failure ends in a toast rather than an exception reaching
 * the caller.
 */
package com.youku.phone.pandora.ex.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

public class Utils {

    /**
     * 将文字复制至系统剪切面板
     *
     * @param context
     * @param label
     * @param text
     */
    public static void copyText(Context context, CharSequence label, CharSequence text) {
        try {
            // Null or empty text only shows a toast; nothing is written to the clipboard.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, "内容为空", Toast.LENGTH_SHORT).show();
                return;
            }
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                // Re-sets the current clip and clears the text before the new clip is written; a
                // failure here is only printed, so the copy still goes ahead.
                myClipboard.setPrimaryClip(myClipboard.getPrimaryClip());
                myClipboard.setText(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ClipData myClip = ClipData.newPlainText(label, text);
            myClipboard.setPrimaryClip(myClip);
            Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            ToastUtil.showToast("拷贝内容过大");
        }
    }

    /**
     * 分享文字至其他应用
     *
     * @param context
     * @param text    需要分享的内容
     */
    public static void shareText(Context context, CharSequence text) {
        try {
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, "内容为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "详细内容分享");
            intent.putExtra(Intent.EXTRA_TEXT, text);

            Intent chooser = Intent.createChooser(intent, "分享");

            // A non-Activity context has no task to start into, so the chooser must carry
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(chooser);
            } else {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } catch (Throwable e) {
            ToastUtil.showToast("分享内容过大");
        }
    }


    public static void setDrawableSize(int size, TextView textView) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // Only the left drawable (index 0) is resized, to a size-by-size square at the origin;
        // setCompoundDrawables uses bounds as given, so they must be set first. With size 48 the
        // bounds become (0, 0, 48, 48).
        if (compoundDrawables != null && compoundDrawables.length > 0 && compoundDrawables[0] != null) {
            compoundDrawables[0].setBounds(0, 0, size, size);
            textView.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
    }

}
