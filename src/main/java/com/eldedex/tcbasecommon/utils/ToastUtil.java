package com.eldedex.tcbasecommon.utils;

/**
 * Short toasts for the half-screen sheets; shown on the main thread through ViewUtil.
 */
public class ToastUtil {
    public static void showToast(String text) {
        ViewUtil.showToast(text, 2000L);
    }
}
