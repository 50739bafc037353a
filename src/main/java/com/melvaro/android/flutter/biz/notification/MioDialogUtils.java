/*
 * Shows a one-time dialog asking the user to enable notifications. A static flag caches the stored
 * preference, so preferences are read at most once per process until the flag is set. The flag is
 * saved as shown before the dialog appears, so the guide counts as seen even if the user never
 * taps a button. One button opens the app's system notification settings; the other only closes
 * the dialog.
 */
package com.melvaro.android.flutter.biz.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.melvaro.android.flutter.R;
import com.youku.common.util.DensityUtil;

/**
 * @description 推送功能引导
 */
public class MioDialogUtils {
    /**
     * -1 means not yet loaded from preferences, or absent there; 1 means the dialog has already
     * been shown.
     */
    public static int agreedNotification = -1;

    public static void showNotificationDialog(Activity activity) {
        if (agreedNotification == -1) {
            SharedPreferences sp = activity.getSharedPreferences("user_notification",
                    Activity.MODE_PRIVATE);
            if (sp.contains("agreed_notification")) {
                agreedNotification = sp.getInt("agreed_notification", -1);
            }
        }
        // Any value other than 1 shows the dialog. Example: on first run the key is absent, so the
        // flag stays -1 and 1 != -1 shows it; a later call sees 1 and returns.
        boolean isShow = 1 != agreedNotification;
        if (!isShow) {
            return;
        }
        //记录已展示，只展示一次
        agreedNotification = 1;
        activity.getSharedPreferences("user_notification",
                Activity.MODE_PRIVATE).edit().putInt("agreed_notification",
                agreedNotification).apply();

        //显示
        final View notificationDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_message_notification, null, false);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(notificationDialogView);
        if (dialog.getWindow() != null && dialog.getWindow().findViewById(R.id.dialog_view) != null) {
            // A transparent window background lets the clipped rounded corners of dialog_view show
            // through.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final int radius = DensityUtil.dp2px(activity, 14f);
            // Clipping to the outline is what makes the rounded provider below take effect; it is
            // turned on only for a positive pixel radius.
            if (radius > 0) {
                dialog.getWindow().findViewById(R.id.dialog_view).setClipToOutline(true);
            } else {
                dialog.getWindow().findViewById(R.id.dialog_view).setClipToOutline(false);
            }
            dialog.getWindow().findViewById(R.id.dialog_view).setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setAlpha(0);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false); //解决空白取消
        notificationDialogView.findViewById(R.id.v_goto_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = activity;
                //打开系统通知设置
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    // Launch failures are swallowed, and the dialog closes either way.
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        notificationDialogView.findViewById(R.id.v_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
