package com.youku.android.partner;

/**
 * Where the HDR video is shown; the floating window asks the vendor for its colour mode.
 */
public class OPRHDRType {
    public enum OPR_VIEW_TYPE {
        Fullscreen,
        FloatingApp
    }
}
