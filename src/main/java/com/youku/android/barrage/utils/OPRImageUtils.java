package com.youku.android.barrage.utils;

import androidx.annotation.Keep;

/**
 * A round-rect frame the engine asks for (message 10): corner radius, stroke width and the width
 * of the straight part between the corners.
 */
@Keep
public class OPRImageUtils {
    public int mRadius;
    public int mStrokeWidth;
    public int mStretchableWidth;
}
