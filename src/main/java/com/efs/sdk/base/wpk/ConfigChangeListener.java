/*
 * Receives configuration-change notifications through the IWPKConfigListener callback interface.
 */
package com.efs.sdk.base.wpk;

import com.efs.sdk.base.listener.IWPKConfigListener;

public final class ConfigChangeListener implements IWPKConfigListener {

    @Override
    public final void onConfigChange() {
        // Always fails with a NullPointerException.
        throw null;
    }

}
