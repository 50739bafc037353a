/*
 * Outline provider giving a view a rounded-rectangle outline over its current full bounds, read at
 * each call, with the corner radius fixed at construction and the outline alpha set to zero.
 */
package com.melvaro.android.flutter.biz.notification;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

class MioDialogUtils$3 extends ViewOutlineProvider {
    public final int radius;

    public MioDialogUtils$3(int radius) {
      this.radius = radius;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(View view, Outline outline) {
        outline.setAlpha(0);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
    }
}
