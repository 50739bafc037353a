package com.hihonor.mcs.media.video;

/**
 * Brightness changes the lightness service reports while a listener is registered.
 */
public interface OnLightnessChangedListener {
    void onLightnessChanged(float lightness);
}
