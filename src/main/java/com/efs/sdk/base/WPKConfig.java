/*
 * Holds reporting options read during reporter initialisation: enableRealtime and enableBatch
 * switch the reporter's modes, and uid is stored, and logged when debug sampling is on.
 */
package com.efs.sdk.base;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

public class WPKConfig {

    public boolean enableRealtime = false;
    public boolean enableBatch = false;

    public String uid;

    public WPKConfig() {

    }

    public void setUid(String uid) {
        if (DebugBridge.isSamplingBypassed() || DebugBridge.isSampleLogEnabledCached()) {
            Log.d("WPK.UD", "UID is " + uid);
        }
        this.uid = uid;
    }

}
