/*
 * A mutable placement holder; margin defaults to 15, the others to 0.
 */
package com.youku.android.subtitle.utils;

public class OPRSubtitlePosition {
    public int alignmentMode = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int margin = 15;
}
