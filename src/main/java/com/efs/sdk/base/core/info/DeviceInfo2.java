/*
 * Captures the device brand, model and screen size in pixels once at construction and writes them
 * into a log protocol's device_info section.
 */
package com.efs.sdk.base.core.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.efs.sdk.base.info.provider.LogInfoProvider;
import com.efs.sdk.base.protocol.ILogProtocol;

public final class DeviceInfo2 implements LogInfoProvider<Object> {

    public Context context;
    public String brand;
    public String model;
    public int screenWidth;
    public int screenHeight;
    public String buildModel;

    public DeviceInfo2(Context context) {
        this.context = context;
        this.brand = Build.BRAND.toLowerCase();
        // The normalized model turns spaces and underscores into hyphens and lowercases the
        // result, e.g. "Pixel 7_Pro" becomes "pixel-7-pro"; a null model becomes "unknown", while
        // buildModel keeps the raw value.
        this.model = Build.MODEL == null ? "unknown" : Build.MODEL
                .replace(" ", "-").replace("_", "-").toLowerCase();
        this.buildModel = Build.MODEL;
        android.util.DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen size is read once here, so later display changes are not reflected in logged
        // values.
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public final void insertInto(ILogProtocol iLogProtocol) {
        iLogProtocol.insertInfo("device_info", "brand", this.brand);
        iLogProtocol.insertInfo("device_info", "model", this.model);
        iLogProtocol.insertInfo("device_info", "build_model", this.buildModel);
        iLogProtocol.insertInfo("device_info", "dsp_w", this.screenWidth);
        iLogProtocol.insertInfo("device_info", "dsp_h", this.screenHeight);
    }
}
