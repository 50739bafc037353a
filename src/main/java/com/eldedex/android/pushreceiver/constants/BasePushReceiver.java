/*
 * Abstract broadcast receiver whose onReceive passes each received intent straight to
 * DataProcessingAsyncTask.handlePushIntent, which does all filtering and processing.
 */
package com.eldedex.android.pushreceiver.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldedex.android.pushreceiver.controllor.DataProcessingAsyncTask;

public abstract class BasePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        DataProcessingAsyncTask.handlePushIntent(intent);

    }


}
