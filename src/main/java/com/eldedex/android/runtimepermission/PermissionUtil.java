/*
 * createTask builds a PermissionRequestTask holding an application context and the permission
 * names. The caller then sets callbacks, explanation and bizType and calls requestPermissions.
 * That method keeps only permissions not yet granted and runs onGranted at once when none remain.
 * Otherwise it stores itself in the static pendingTask and starts PermissionActivity, which later
 * reports back through dispatchResult. pendingTask has a single slot, so only one request can be
 * in flight.
 */
package com.eldedex.android.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.eldedex.android.runtimepermission.config.RPConfig;
import com.eldedex.android.runtimepermission.config.RPConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public final class PermissionUtil {

    /**
     * Set just before PermissionActivity is started and cleared by it; a second request started
     * before the first ends replaces it, and the first task's callbacks are then never run.
     */
    public static PermissionRequestTask pendingTask;

    public static PermissionRequestTask createTask(Context context, String[] permissions) {
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }

        // A null array fails here on .length; an empty one throws NullPointerException as well.
        if (permissions.length == 0) {
            throw new NullPointerException("permissions can not be null");
        }

        PermissionRequestTask task = new PermissionRequestTask();
        // Holding the application context keeps the task from referencing an Activity; it also
        // means the Activity check in requestPermissions normally fails for tasks built here, so
        // the activity is started with FLAG_ACTIVITY_NEW_TASK.
        if(context instanceof Application) {
            task.context = context;
        } else {
            task.context = context.getApplicationContext();
        }
        task.permissions = permissions;
        return task;
    }


    public static class PermissionRequestTask
    {
        /**
         * 申请权限前展示的说明（解释为何需要此权限，可为空)
         */
        public String explain;

        /**
         * 是否显示warn, 默认不显示
         */
        public boolean showRational = false;
        /**
        * 业务类型，为空或在配置的禁用列表中时不展示说明
        *
        */
        public String bizType = null;

        /**
         * 申请条件不满足时的回调
         */
        public Runnable onDenied;

        /**
         * 申请通过后的回调
         */
        public Runnable onGranted;

        /**
         * 申请的权限
         */
        public String[] permissions;

        /**
         * 用于启动权限Activity的Context
         */
        public Context context;


        /**
         * 发布权限请求结果
         */
        public static void dispatchResult(PermissionRequestTask requestTask, boolean result) {
            // Exactly one callback runs; afterwards context and both callbacks are nulled, so a
            // second dispatch on the same task runs nothing.
            if (result) {
                if (requestTask.onGranted != null) {
                    requestTask.onGranted.run();
                }
            } else {
                if (requestTask.onDenied != null) {
                    requestTask.onDenied.run();
                }
            }
            requestTask.context = null;
            requestTask.onGranted = null;
            requestTask.onDenied = null;
        }


        public void requestPermissions() {

            // The overlay path passes only the permissions extra, without explanation or
            // rationale, so no banner is shown for it.
            if (permissions.length == 1 && permissions[0].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                // Already allowed: onGranted runs on the caller's thread, and no activity is
                // started.
                if (!Settings.canDrawOverlays(context)){
                    Intent intent = new Intent();
                    intent.setClass(context, PermissionActivity.class);
                    intent.putExtra("permissions", permissions);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PermissionUtil.pendingTask = this;
                    context.startActivity(intent);
                } else {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                }
            } else {
                List<String> reqPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    boolean notGranted = ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;

                    /**
                     * 不处理Android10+申请READ_PHONE_STATE权限
                     */
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permission.endsWith("READ_PHONE_STATE")) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (notGranted) {
                            reqPermissions.add(permission);
                        }
                    }
                }

                // Nothing left to ask for, so the result is reported directly and pendingTask is
                // left untouched.
                if (reqPermissions.size() == 0) {
                    if (this.onGranted != null) {
                        this.onGranted.run();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, PermissionActivity.class);
                    // Starting an activity from a context that is not an Activity requires a new
                    // task.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    String[] realPermissions = reqPermissions.toArray(new String[0]);

                    // Any of three cases turns the rationale off: config disabled, bizType in the
                    // disable list, or empty bizType; the task's own field is overwritten, so the
                    // change stays on the task.
                    RPConfig config = RPConfigManager.getInstance().config;
                    if (config != null) {
                        if (!config.enable) {
                            showRational = false;
                        }
                        List<String> disableList = config.newStyleDisableBizList;
                        if (disableList != null && disableList.contains(bizType)) {
                            showRational = false;
                        }
                    }

                    if (TextUtils.isEmpty(bizType)) {
                        showRational = false;
                    }
                    intent.putExtra("permissions", realPermissions);

                    //处理权限说明文案
                    PermissionTransfer transfer = new PermissionTransfer();
                    // Without a caller text, the default texts of the remaining permissions are
                    // joined with newlines; if none match, the empty or null value is sent, and
                    // the activity shows no banner.
                    String explanation = this.explain;
                    if (TextUtils.isEmpty(explanation)) {
                        StringBuilder joinedFallbacks = new StringBuilder();
                        for (String realPermission : realPermissions) {
                            if (realPermission != null) {
                                String fallback = transfer.explanations.get(realPermission);
                                // The substring check drops repeats, e.g. READ and
                                // WRITE_EXTERNAL_STORAGE together yield one line.
                                if (fallback != null && joinedFallbacks.indexOf(fallback) < 0) {
                                    if (joinedFallbacks.length() != 0) {
                                        joinedFallbacks.append("\n");
                                        joinedFallbacks.append(fallback);
                                    } else {
                                        joinedFallbacks.append(fallback);
                                    }

                                }
                            }
                        }
                        if (joinedFallbacks.length() != 0) {
                            explanation = joinedFallbacks.toString();
                        }
                    }

                    intent.putExtra("explain", explanation);
                    intent.putExtra("showRational", showRational);
                    // Stored before the activity starts, so the task is in place when the result
                    // callback reads it.
                    PermissionUtil.pendingTask = this;
                    context.startActivity(intent);
                }
            }
        }
    }
}
