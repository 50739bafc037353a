package com.youku.android.image_editor;

import androidx.annotation.Keep;

/**
 * A region as left, top, right, bottom, normally in 0-1 units. Kept so native code can read
 * l, t, r and b by name.
 */
@Keep
public class OPRIEPosition {
    public float l;
    public float t;
    public float r;
    public float b;

    public OPRIEPosition(float l, float t, float r, float b) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
    }
}
