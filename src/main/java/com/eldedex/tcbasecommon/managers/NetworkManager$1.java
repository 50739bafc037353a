/*
 * BroadcastReceiver subclass whose onReceive does no processing of the context or intent it
 * receives.
 */
package com.eldedex.tcbasecommon.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkManager$1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw null;
    }
}
