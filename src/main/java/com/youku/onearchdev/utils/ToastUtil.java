/*
 * Shows centered long toasts through one shared Toast, created with the application context on
 * first use and updated in place on later calls.
 */
package com.youku.onearchdev.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast;

    public static void show(String message) {

        // Null or empty messages are ignored, and no toast is created or shown for them.
        if (!TextUtils.isEmpty(message)) {
            if(toast == null){
                toast = Toast.makeText(ContextUtil.application, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }else {
                // Later calls reset text, duration and gravity on the shared toast before showing
                // it again.
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();

        }

    }
}
