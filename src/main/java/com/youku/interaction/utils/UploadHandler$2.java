package com.youku.interaction.utils;

import com.youku.runtimepermission.PermissionCompat;

/**
 *文件权限处理，用于取消授权时的回调方法
 */
class UploadHandler$2 implements PermissionCompat.onCanceledListener {

    /**
     * The handler is not kept; cancelling does nothing because the callback was already answered
     * with null.
     */
    public UploadHandler$2(UploadHandler handler) {
    }

    @Override
    public void onCanceled() {
        // 目前暂不执行任务操作
    }
}
