package com.youku.android.subtitle.utils;

/**
 * A rectangle in fractions (0..1) of the window.
 */
public class OPRRectNormalized {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
