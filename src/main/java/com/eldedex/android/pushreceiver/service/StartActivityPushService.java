/*
 * Runs StartActivityService's tap handling under the same worker-thread name.
 */
package com.eldedex.android.pushreceiver.service;

public class StartActivityPushService extends StartActivityService {

    public StartActivityPushService() {
        super("YKShortVideoPush.StartActivityService");
    }

}
