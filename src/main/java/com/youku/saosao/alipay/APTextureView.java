/*
 * Each of the three view constructors passes straight to TextureView, so the view works from code
 * or from layout XML with attributes and a default style.
 */
package com.youku.saosao.alipay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The camera preview view of the scan page (texture mode).
 */
public class APTextureView extends TextureView {
    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
