/*
 * A UI tool kit that adds three single-instance float pages (marker, line and info) when
 * triggered, and records under align_ruler_open in shared preferences whether the ruler is
 * showing; app init resets that flag to false.
 */
package com.didichuxing.doraemonkit.kit.alignruler;

import android.content.Context;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ex.PermissionKit;
import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.didichuxing.doraemonkit.util.SharedPrefsUtil;

/**
 * 浮标线工具。
 */
public class AlignRuler extends PermissionKit {
    @Override
    public int getIcon() {
        return R.drawable.dk_align_ruler;
    }

    @Override
    public int getName() {
        return R.string.dk_kit_align_ruler;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.UI_TOOLS;
    }

    @Override
    public void onAppInit(Context context) {
        // Reset at app start so a value left from an earlier run does not report the ruler as open
        // while no float page exists.
        SharedPrefsUtil.putBoolean(context, "align_ruler_open", false);
    }


    /**
     * 重写这里，打开浮标线工具
     */
    @Override
    public void performAction(Context context) {
        //添加浮标线的标记
        PageIntent markerIntent = new PageIntent(AlignRulerMarkerFloatPage.class);
        // The marker is added first and tagged page_align_ruler_marker, the tag
        // AlignRulerInfoFloatPage's onCreate uses to fetch it and register for position updates.
        markerIntent.c = "page_align_ruler_marker";
        // All three pages use MODE_SINGLE_INSTANCE, so triggering the kit again does not stack
        // duplicate pages.
        markerIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(markerIntent);

        //添加浮标线的线
        PageIntent lineIntent = new PageIntent(AlignRulerLineFloatPage.class);
        lineIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(lineIntent);

        //添加浮标线的信息
        PageIntent infoIntent = new PageIntent(AlignRulerInfoFloatPage.class);
        infoIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(infoIntent);

        //记录本工具已打开
        SharedPrefsUtil.putBoolean(context, "align_ruler_open", true);
    }
}
