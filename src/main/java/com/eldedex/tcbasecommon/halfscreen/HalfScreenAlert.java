/*
 * Wraps a HalfScreenAlertProvider created for the given activity; with a null activity it only
 * logs, and alertProvider stays null.
 */
package com.eldedex.tcbasecommon.halfscreen;

import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.utils.LogUtil;

/**
 * 组件提供者，提供一个弹窗组件
 */
public class HalfScreenAlert {

    public HalfScreenAlertProvider alertProvider;

    public HalfScreenAlert(BaseActivity baseActivity) {
        if (baseActivity == null) {
            LogUtil.debugPrintObject("invalid param: baseActivity is null");
            return;
        }
        alertProvider = new HalfScreenAlertProvider(baseActivity);
    }
}
