/*
 * For response commits only, copies the mtop-x-ut-config header into UTMtopConfigMgr; other
 * statistic names and null header maps are ignored.
 */
package com.ut.mini.mtop;

import android.text.TextUtils;

import java.util.HashMap;

import mtopsdk.mtop.stat.IMtopMonitor;

/**
 * 监听MTOP的回包信息，包头中如果带有 mtop-x-ut-config，自动更新 mtop-x-ut-config
 */
public class UTMtopMonitor implements IMtopMonitor {
    public static final String MTOP_HEAD = "mtop-x-ut-config";

    @Override
    public void onCommit(String statisticName, HashMap<String, String> headFields) {
        // Any Throwable from the lookup or activation is swallowed, so nothing leaves the monitor
        // callback.
        try {
            if (TextUtils.equals("TYPE_RESPONSE", statisticName) && headFields != null) {
                String utConfig = headFields.get(MTOP_HEAD);
                // isEmpty covers both a missing header and an empty value.
                if (!TextUtils.isEmpty(utConfig)) {
                    UTMtopConfigMgr.activateMtopConfig(utConfig);
                }
            }
        } catch (Throwable throwable) {
        }
    }
}
