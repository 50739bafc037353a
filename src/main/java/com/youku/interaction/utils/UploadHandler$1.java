package com.youku.interaction.utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.youku.runtimepermission.PermissionCompat;

/**
 * 文件权限处理，用于点击授权时的回调方法
 */
class UploadHandler$1 implements PermissionCompat.onConfirmedListener {

    public final UploadHandler handler;

    public final String[] permissions;

    public UploadHandler$1(UploadHandler handler, String[] permissions) {
        this.handler = handler;
        this.permissions = permissions;
    }

    @Override
    public void onconfirmed() {
        // 请求权限
        Activity activity = handler.activity;
        // Request code 2000 routes the answer to the activity's permission callback; the chooser
        // is not reopened here.
        ActivityCompat.requestPermissions(activity, permissions, 2000);
        activity.getApplicationContext();
    }
}
