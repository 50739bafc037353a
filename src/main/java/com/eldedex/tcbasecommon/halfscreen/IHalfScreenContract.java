/*
 * Declares the Provider contract that a half-screen implementation fills in: layout and view ids
 * to inflate and animate, content binding, and the back-press and outside-click rules with their
 * actions.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class IHalfScreenContract {

    public interface Provider {
        void parseIntent(Intent intent, Uri pageUri);

        void bringInHalfScreen();

        void exitHalfScreen();

        Runnable getBackPressAction();

        Runnable getOutsideClickAction();

        boolean isCancelOnBackPress();

        boolean isDisableCancelOnOutSide();

        boolean isDisableContentSceneAnimation();

        @LayoutRes
        int getLayoutResourceId();

        @IdRes
        int getContainerId();

        @IdRes
        int getContentGroupId();

        @IdRes
        int getToAnimShaderId();

        void coreProcess(View rootView, View container);

        /**
         * HalfScreenAlertProvider passes the action to run on dismissal here, or null for none.
         */
        void exit(Runnable runnable);

        Runnable getExitAction();
    }
}
