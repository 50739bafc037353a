package com.youku.saosao.alipay;

import com.youku.saosao.activity.CaptureActivity;

/**
 * Zooms the scan page's camera; holds the page until it is destroyed.
 */
public class AutoZoomOperator {
    public CaptureActivity activity;

    public AutoZoomOperator(CaptureActivity activity) {
        this.activity = activity;
    }
}
