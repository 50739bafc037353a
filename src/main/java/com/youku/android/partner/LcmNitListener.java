package com.youku.android.partner;

/**
 * Ambient light and panel brightness (nit) changes, as the vendor HDR backends report them.
 */
public interface LcmNitListener {
    boolean onLightChange(int lux);

    void onLcmNitChange(int lcmNit);
}
