package com.eldedex.tcbasecommon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.tcbasecommon.managers.BugletManager;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * Null-safe view, dialog and toast helpers. Toasts and buglets may be requested from any thread;
 * they are shown on the main thread.
 */
public class ViewUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Toast with the app context: LENGTH_LONG for 3500 ms or more, else LENGTH_SHORT. Empty text shows nothing. */
    public static void showToast(final String text, final long duration) {
        final Context context = AppInfoProviderProxy.getAppContext();
        if (context == null || Check.isBlankText(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void h(String text, long duration) {
        showToast(text, duration);
    }

    /**
     * Text-only buglet (top banner) on the current activity, hidden after duration ms. Without a
     * live activity, or if the banner can't be built, the text is shown as a toast instead.
     */
    public static void showBuglet(final String text, final long duration) {
        final Activity activity = AppInfoProviderProxy.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            showToast(text, duration);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    DefaultBugletDialog dialog = new DefaultBugletDialog(activity);
                    dialog.setTitleText(text);
                    dialog.setCountdownHidden(false);
                    dialog.duration = duration;
                    BugletManager.showBugletDialog(activity, dialog);
                } catch (RuntimeException e) {
                    showToast(text, duration);
                }
            }
        });
    }

    /** Shows the dialog and returns it; a failure (for example a finished activity) returns null. */
    public static <T extends Dialog> T safeShow(T dialog) {
        if (dialog == null) {
            return null;
        }
        try {
            dialog.show();
            return dialog;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T extends Dialog> T showDialog(T dialog) {
        return safeShow(dialog);
    }

    /** True when a showing dialog was dismissed. */
    public static boolean safeDismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        try {
            dialog.dismiss();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void dismissDialog(Dialog dialog) {
        safeDismiss(dialog);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** The action runs on every click of view. */
    public static void setClickAction(View view, final Runnable action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(action == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Runs the action now if view is attached to a window, otherwise once when it is attached. */
    public static void runOnAttach(View view, final Runnable action) {
        if (view == null || action == null) {
            return;
        }
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
