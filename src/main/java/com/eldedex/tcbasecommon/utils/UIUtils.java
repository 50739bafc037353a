/*
 * View and screen helpers: setting a text color from a resource, converting dp to px, caching the
 * screen size, checking whether an activity is alive, and detaching views. removeFromParent calls
 * recycleViewTree to clear focus and animations across the whole subtree before it empties and
 * detaches the view. isActivityDestroyed is also used by the keyboard runnable in UIUtils$1, and
 * dpToPxDefault is used by the static block of Constant.Dimen.
 */
package com.eldedex.tcbasecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class UIUtils {

    public static void setTextColorRes(TextView textView, @ColorRes int colorId) {
        // Resource id 0 is never a valid resource, so it is treated as meaning no color.
        if (colorId == 0) {
            return;
        }

        // 优先使用自身的context环境
        Context context = textView.getContext();

        if (context == null) {
            context = AppInfoProviderProxy.getAppContext();
        }

        if (context == null) {
            return;
        }

        // A color id that does not exist throws Resources.NotFoundException here.
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    public static void recycleViewTree(@Nullable View v) {
        if (v == null) {
            return;
        }

        v.clearFocus();
        v.clearAnimation();

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            if (count == 0) {
                return;
            }

            // Each child is handled recursively, so the recursion goes as deep as the view tree.
            for (int i = 0; i < count; i++) {
                recycleViewTree(group.getChildAt(i));
            }
        }
    }


    /**
     * AppInfoProviderProxy.getAppContext() must return a context, because a null context throws in
     * dpToPxWithContext.
     */
    public static int dpToPxDefault(float dpValue) {
        Context context = AppInfoProviderProxy.getAppContext();
        return dpToPxWithContext(context, dpValue);
    }

    /**
     * dp to Px
     */
    public static int dpToPxWithContext(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 16dp at density 3.0 gives 48 + 0.5 = 48.5, which truncates to 48.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 缓存的整个app窗口尺寸，int[0] is width , int[1] is height
     */
    public static int[] screenSize;

    public static int[] getScreenSize(Context context) {
        // The cache is rebuilt whenever a stored side is 480 or less in width or 800 or less in
        // height. A cached 1x1 fallback or a small screen is therefore measured again on every
        // call, while 1080x2340 stays cached. Callers get the shared array itself.
        if (screenSize == null || screenSize[0] <= 480 || screenSize[1] <= 800) {
            screenSize = new int[2];
            if (context == null || context.getResources() == null) {
                screenSize[0] = 1;
                screenSize[1] = 1;
                return screenSize;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }
        return screenSize;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Only isFinishing is checked. isActivityAlive below is the exact opposite of this method.
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static void removeFromParent(View childView) {

        if (childView == null) {
            return;
        }

        ViewParent parentView = childView.getParent();

        // A parent that is not a ViewGroup, such as the view root, leaves the view attached.
        if (parentView == null || !(parentView instanceof ViewGroup)) {
            return;
        }

        ViewGroup parentGroup = (ViewGroup) parentView;
        // Focus and animations are cleared across the subtree, then only the view's direct
        // children are removed. removeViewInLayout detaches the view without requesting a new
        // layout pass.
        recycleViewTree(childView);
        if (childView instanceof ViewGroup) {
            ((ViewGroup) childView).removeAllViews();
        }
        parentGroup.removeViewInLayout(childView);
    }

    public static void setVisibilityAll(int visibility, View ... views) {
        // A null or empty views argument does nothing. Null entries are skipped, and views that
        // already have this visibility are not touched.
        if (Check.isEmptyArray(views)) {
            return;
        }

        for (View view : views) {
            if (view == null || view.getVisibility() == visibility) {
                continue;
            }
            view.setVisibility(visibility);
        }
    }
}
