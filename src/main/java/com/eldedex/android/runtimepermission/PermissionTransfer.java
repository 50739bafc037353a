/*
 * Builds a map from permission name to a default Chinese explanation with the app name formatted
 * in. PermissionUtil reads it when a task supplies no explanation of its own.
 */
package com.eldedex.android.runtimepermission;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;

/**
 *  申请权限页面文案转换类
 */
public class PermissionTransfer {

    public final HashMap<String, String> explanations = new HashMap<>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public PermissionTransfer() {
        // Both storage permissions map to the same text, which PermissionUtil joins only once.
        explanations.put(Manifest.permission.CAMERA, String.format("为了实现照片并上传，请您允许%s获取相机权限。", "妙鸭"));
        explanations.put(Manifest.permission.READ_EXTERNAL_STORAGE, String.format("为了实现图片下载和取用，请您允许%s获取存储权限。", "妙鸭"));
        explanations.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, String.format("为了实现图片下载和取用，请您允许%s获取存储权限。", "妙鸭"));

    }
}
