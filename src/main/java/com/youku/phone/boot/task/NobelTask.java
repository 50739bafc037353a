/*
 * Initializes the NobelManager experiment engine. It installs an INobelTools adapter that serves
 * the MTopManager instance, a SystemInfo string and the UTDevice id, then calls init with the
 * application and the "youku_abtest_config" name, so the tools are in place before init runs.
 */
package com.youku.phone.boot.task;

import com.alibaba.android.alpha.ExecuteThread;
import com.ut.device.UTDevice;
import com.youku.mtop.MTopManager;
import com.youku.mtop.common.SystemInfo;
import com.youku.nobelsdk.INobelTools;
import com.youku.nobelsdk.NobelManager;
import com.youku.phone.boot.BootTask;
import com.youku.phone.boot.YkBootConstants;

import mtopsdk.mtop.intf.Mtop;

/**
 * 实验AB化引擎 初始化
 */
public final class NobelTask extends BootTask {
    public NobelTask(ExecuteThread executeThread) {
        super("NobelTask", executeThread);
    }

    @Override
    public void run() {
        NobelManager.getInstance().setNobelTools(new INobelTools() {
            @Override
            public Mtop getMtopInstance() {
                return MTopManager.getMtopInstance();
            }

            @Override
            public String getSystemInfo() {
                return new SystemInfo().toString();
            }

            @Override
            public String getUtdid() {
                return UTDevice.getUtdid(YkBootConstants.application);
            }

            @Override
            public String getUid() {
                // Always an empty string, so the engine gets no user id through this adapter.
                return "";
            }
        });
        NobelManager.getInstance().init(YkBootConstants.application, "youku_abtest_config", null);
    }
}
