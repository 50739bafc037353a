package com.eldedex.tcbasecommon.utils;

import com.alibaba.fastjson.JSON;
import com.eldedex.tcbasecommon.bean.AppUpgradeBean;
import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.orange.OrangeConfig;
import com.eldedex.tcbasecommon.utils.orange.EldeDexOrangeConfig;

final class AlertUtil$1 implements SimpleCallbackNoParam {
    @Override
    public void call() {

        OrangeConfig config = EldeDexOrangeConfig.instance;
        config.loadConfig();


        // The config is read only after loadConfig. A missing "appUpgradeInfo" key gives null, which
        // becomes an empty string.
        String appUpgradeContent = Check.emptyIfNull(config.configMap.get("appUpgradeInfo"));

        AppUpgradeBean appUpgradeBean = JSON.parseObject(appUpgradeContent, AppUpgradeBean.class);
    }
}
