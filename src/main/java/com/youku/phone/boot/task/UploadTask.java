/*
 * Points the uploader at the current environment. It picks an environment map by envType (2 gives
 * UploaderGlobal.d, 1 gives c, anything else b) and replaces its entry 0. It then builds the
 * environment, log and statistics objects, registers the combined dependency in UploaderGlobal.e,
 * and finally sets UploadConfig.listener.
 */
package com.youku.phone.boot.task;

import com.alibaba.android.alpha.ExecuteThread;
import com.uploader.export.EnvironmentElement;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.uploader.portal.UploaderLogImpl;
import com.uploader.portal.UploaderStatisticsImpl;
import com.youku.android.uploader.config.ConfigListener;
import com.youku.android.uploader.config.UploadConfig;
import com.youku.phone.boot.BootTask;
import com.youku.eldedex.EldeDexApplication;

import java.util.concurrent.ConcurrentHashMap;

public class UploadTask extends BootTask {

    /**
     * Static, so every run overwrites the one instance shared by all UploadTask objects.
     */
    private static UploaderEnvironmentImpl2 environment;

    public UploadTask(ExecuteThread executeThread) {
        super("UploadTask", executeThread);
    }

    @Override
    public void run() {
        int envType = EldeDexApplication.envType;
        String appkey = EldeDexApplication.getAppkey(envType);
        ConcurrentHashMap<Integer, EnvironmentElement> envMap;
        switch (envType) {
            case 2:
                envMap = UploaderGlobal.d;
                break;
            case 1:
                envMap = UploaderGlobal.c;
                break;
            default:
                envMap = UploaderGlobal.b;
                break;
        }
        // The read and the replacement of key 0 happen under the map's own lock. Entry 0 must
        // already exist, or ele.c throws NullPointerException.
        synchronized (envMap) {
            EnvironmentElement ele = envMap.get(0);
            // Keeps c, d and e from the old entry and changes only the envType and app key. For
            // example, envType 1 rewrites entry 0 of UploaderGlobal.c.
            envMap.put(0, new EnvironmentElement(envType, appkey, ele.c, ele.d, ele.e));
        }
        environment = new UploaderEnvironmentImpl2(UploaderGlobal.a());
        environment.c = EldeDexApplication.envType;

        UploaderLogImpl logImpl = new UploaderLogImpl();
        logImpl.b = false;

        UploaderDependencyImpl uploaderDependencyImpl = new UploaderDependencyImpl(UploaderGlobal.a(), environment, logImpl, new UploaderStatisticsImpl());

        // The key is the dependency's instance type, so a later registration of the same type
        // replaces this one.
        UploaderGlobal.e.put(uploaderDependencyImpl.a.getInstanceType(), uploaderDependencyImpl);

        // This listener's getName() always returns an empty string.
        ConfigListener listener = new ConfigListener() {

            @Override
            public String getName() {
                return "";
            }
        };
        UploadConfig.listener = listener;
    }
}
