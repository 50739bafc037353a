/*
 * Mutable float x/y pair, passed as the pivot when rotating images.
 */
package com.youku.android.image_editor;

import androidx.annotation.Keep;

@Keep
public class OPRIEPoint {
    public float x;
    public float y;

    public OPRIEPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
