/*
 * A Runnable that shows the soft keyboard for an EditText. The input and its Activity are held
 * only through weak references, so this task keeps neither one alive. run() does nothing if the
 * input has been collected, or if the activity is null or finishing. Otherwise it focuses the
 * input, sets the window's soft input mode to always visible, and asks InputMethodManager to show
 * the keyboard implicitly.
 */
package com.eldedex.tcbasecommon.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

final class UIUtils$1 implements Runnable {
    public final WeakReference inputRef;
    public final WeakReference activityRef;

    public UIUtils$1(WeakReference inputRef, WeakReference activityRef) {
        this.inputRef = inputRef;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {

        EditText input = null;
        Activity activity = null;
        // A null reference leaves input or activity set to null, and a null input ends run() right
        // away.
        if (activityRef != null) {
            activity = (Activity) activityRef.get();
        }
        if (inputRef != null) {
            input = (EditText) inputRef.get();
        }
        if (input == null) {
            return;
        }
        // This check comes before getSystemService and getWindow, so the activity is not
        // dereferenced when it has been collected or is null.
        if (UIUtils.isActivityDestroyed(activity)) {
            return;
        }
        input.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
