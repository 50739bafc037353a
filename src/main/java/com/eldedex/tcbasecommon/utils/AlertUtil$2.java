/*
 * A Runnable that captures an AppUpgradeBean and a BaseActivity when it is constructed. When run()
 * executes, it uses the activity as the Context for starting a VIEW intent, which happens only
 * after the bean check and the context and text checks pass.
 */
package com.eldedex.tcbasecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldedex.tcbasecommon.bean.AppUpgradeBean;
import com.eldedex.tcbasecommon.general.BaseActivity;

import java.util.Objects;

final class AlertUtil$2 implements Runnable {
    public final AppUpgradeBean appUpgradeBean;
    public final BaseActivity activity;

    public AlertUtil$2(AppUpgradeBean appUpgradeBean, BaseActivity activity) {
        this.appUpgradeBean = appUpgradeBean;
        this.activity =activity;
    }

    @Override
    public void run() {
        Context context = activity;
        // A null bean passed to the constructor throws NullPointerException here, before the
        // context is looked at.
        Objects.requireNonNull(appUpgradeBean);

        if (context != null && !Check.isBlankText(null)) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(null)));
        }
    }
}
