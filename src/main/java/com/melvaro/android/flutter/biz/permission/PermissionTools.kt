/*
 * Wraps a PermissionUtil task to request runtime permissions and turns its granted and denied
 * outcomes into one Boolean callback.
 */
package com.melvaro.android.flutter.biz.permission

import android.content.Context
import com.eldedex.android.runtimepermission.PermissionUtil

object PermissionTools {
    @JvmStatic
    fun requestPermissions(context: Context?, permissions: Array<String>, explain: String?, callback: ((Boolean) -> Unit)?) {
        try {
            val task = PermissionUtil.createTask(context, permissions)
            task.showRational = true
            task.explain = explain
            task.bizType = "melvaro"
            task.onDenied = Runnable { callback?.invoke(false) }
            task.onGranted = Runnable { callback?.invoke(true) }
            task.requestPermissions()
        } catch (throwable: Throwable) {
            // If creating or running the task throws, the callback gets false; a null callback is
            // skipped in every case.
            throwable.printStackTrace()
            callback?.invoke(false)
        }
    }
}
