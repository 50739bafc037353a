/*
 * Configures the Orange remote-config client from EldeDexApplication.envType. It picks one host
 * and an env code, builds an OConfig with the app key, version name, server type, hosts and update
 * mode, and passes it with the application to OrangeConfigImpl.k.b. After that, orangeTest passes
 * three namespace names to OrangeConfigImpl.k.e.
 */
package com.youku.phone.boot.task;

import com.alibaba.android.alpha.ExecuteThread;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;
import com.youku.eldedex.EldeDexApplication;

public class OrangeTask extends BootTask {

    private static final String TAG = "OrangeTask";

    public OrangeTask(ExecuteThread executeThread) {
        super("OrangeTask", executeThread);

    }

    @Override
    public void run() {
        String appkey = AppInfoProviderProxy.getAppKey();
        int envType = EldeDexApplication.envType;
        String[] hosts;
        int env;
        // Unlike MtopTask, every value other than 2 or 1 falls through to the production host with
        // env 0. For example, envType 5 gives "acs.app.example" and env 0.
        if (envType == 2) {
            hosts = new String[]{"daily-acs.app.example"};
            env = 2;
        } else if (envType == 1) {
            hosts = new String[]{"pre-acs.app.example"};
            env = 1;
        } else {
            hosts = new String[]{"acs.app.example"};
            env = 0;
        }
        hosts.toString();
        OConfig.Builder builder = new OConfig.Builder();
        builder.a = env;
        builder.b = appkey;
        builder.c = AppInfoProviderProxy.getVersionName();
        // The builder takes enum ordinals as ints, so reordering SERVER or UPDMODE constants would
        // change the values sent.
        builder.g = OConstant.SERVER.YOUKU.ordinal();
        builder.k = hosts;
        builder.h = OConstant.UPDMODE.O_ALL.ordinal();
        OConfig config = builder.a();
        OrangeConfigImpl.k.b(YkBootConstants.application, config);
        // Runs after OrangeConfigImpl.k.b, so the three names reach e only once the config has
        // been handed over.
        orangeTest();
    }

    private void orangeTest() {
        OrangeConfigImpl.k.e("eldedex_orange_test");
        OrangeConfigImpl.k.e("melvaro_beauty_config");
        OrangeConfigImpl.k.e("melvaro_hd_config");
    }

}
