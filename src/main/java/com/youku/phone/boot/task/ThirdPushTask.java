/*
 * Boot task that initializes the third-party push SDK through PushSdkManager.initPushSdk, running
 * on the ExecuteThread given to its constructor.
 */
package com.youku.phone.boot.task;

import com.alibaba.android.alpha.ExecuteThread;
import com.eldedex.android.pushreceiver.PushSdkManager;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.BootTask;

/**
 * 第三方push
 */
public class ThirdPushTask extends BootTask {
    public ThirdPushTask(ExecuteThread executeThread) {
        super("ThirdPushTask", executeThread);
    }

    @Override
    public void run() {
        // Push SDK setup is given only the value of AppInfoProviderProxy.getApplication().
        PushSdkManager.initPushSdk(AppInfoProviderProxy.getApplication());
    }
}
