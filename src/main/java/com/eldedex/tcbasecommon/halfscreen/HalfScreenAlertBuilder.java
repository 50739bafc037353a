/*
 * Holds the text, icon, image, colour, action and tracking settings of one alert, with chained
 * setters that return the builder itself. showHalfScreen hands the builder to a new
 * HalfScreenAlertProvider and opens it, so that provider reads the settings from here. dispose
 * drops the action and tracking references.
 */
package com.eldedex.tcbasecommon.halfscreen;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.eldedex.tcbasecommon.analytic.BaseTrackInfo;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.general.IDisposable;

import java.util.Map;

/**
 * 弹窗的所有配置
 */
public class HalfScreenAlertBuilder implements IDisposable {

    public int style = 2;

    @DrawableRes
    public int iconRes;

    @DrawableRes
    public int imageRes;

    public String titleText;

    public String messageText;

    public boolean isCancelable;

    public boolean isCancelOnOutside;

    public String confirmText;

    public String cancelText;

    @ColorRes
    public int colorRes;

    public Runnable action;


    public BaseTrackInfo trackInfo;

    public String spmAB;
    public String pageName;


    public HalfScreenAlertBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public HalfScreenAlertBuilder setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public HalfScreenAlertBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public HalfScreenAlertBuilder setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Shows this alert as a half-screen sheet over activity and returns its provider.
     */
    public HalfScreenAlertProvider showHalfScreen(BaseActivity activity) {
        // Each call creates a new provider that holds this same builder instance, so later changes
        // to the builder are visible to it.
        HalfScreenAlertProvider provider = new HalfScreenAlertProvider(activity);
        provider.builder = this;
        provider.bringInHalfScreen();
        return provider;
    }

    @Override
    public void dispose() {
        // Only the Runnable and the tracking info are released; the text and resource fields keep
        // their values.
        this.action = null;
        this.trackInfo = null;
        Map[] maps = new Map[] {null, null, null };
        int length = maps.length;
        for (int i = 0; i < length; i++) {
            Map map = maps[i];
            if (map != null && map.size() != 0) {
                map.clear();
            }
        }
    }


}
