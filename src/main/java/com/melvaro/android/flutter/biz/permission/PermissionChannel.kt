/*
 * Answers Flutter method calls that check or request the photo-storage and camera permissions, and
 * opens the permission settings page. Each permission branch first checks the grant through
 * PackageManager and sends true at once if it is granted. Otherwise it asks PermissionTools to
 * request the permission and sends the Boolean that the callback returns. Unknown methods get
 * notImplemented, and any throwable becomes an error result with the code "failed".
 */
package com.melvaro.android.flutter.biz.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.melvaro.android.flutter.channel.BaseMethodChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PermissionChannel(mContext: Context) : BaseMethodChannel(mContext) {
    val hostContext: Context = mContext
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        try {
            // Names are matched ignoring case, so "write_storage" and "CheckPhotoPermission" share
            // one branch and one answer.
            if ("write_storage".equals(methodCall.method, true) || "CheckPhotoPermission".equals(methodCall.method, true)) {
                val context = hostContext
                var hasPermission = false
                if (context != null) {
                    try {
                        val pm: PackageManager = context.packageManager
                        // On Android 13 (TIRAMISU) and later READ_MEDIA_IMAGES is checked; on
                        // older versions WRITE_EXTERNAL_STORAGE is checked, and the request below
                        // follows the same split.
                        hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            pm.checkPermission(Manifest.permission.READ_MEDIA_IMAGES, context.packageName) == PackageManager.PERMISSION_GRANTED
                        } else {
                            pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.packageName) == PackageManager.PERMISSION_GRANTED
                        }

                    } catch (e: Exception) {
                        // A failing check leaves hasPermission false, so the code goes on to
                        // request the permission instead of failing the call.
                        e.printStackTrace()
                    }
                }
                if (hasPermission) {
                    result.success(true)
                    return
                }
                // Only an Activity can show the request; otherwise false is sent.
                if (context is Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The reply is sent later from the callback, so the return below is needed
                        // to skip the immediate false.
                        PermissionTools.requestPermissions(context, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), "为了实现图片下载和取用，请您允许星图获取相册和相机权限") { success ->
                            result.success(success)
                        }
                    } else {
                        PermissionTools.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "为了实现图片下载和取用，请您允许星图获取相册和相机权限") { success ->
                            result.success(success)
                        }
                    }
                    return

                }
                result.success(false)
            } else if ("openPermissionSetting".equals(methodCall.method, true)) {
                // Replies true as soon as the settings page is asked to open, not after the user
                // comes back.
                PermissionPageRouter.openPermissionSettings(hostContext)
                result.success(true)
            } else if ("CheckCameraPermission".equals(methodCall.method, true)) {
                val context = hostContext
                var hasPermission = false
                if (context != null) {
                    try {
                        val pm: PackageManager = context.packageManager
                        hasPermission = pm.checkPermission(Manifest.permission.CAMERA, context.packageName) == PackageManager.PERMISSION_GRANTED
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (hasPermission) {
                    result.success(true)
                    return
                }
                // Unlike the photo branch, this passes hostContext even when it is not an
                // Activity, and it gives no explanation text.
                PermissionTools.requestPermissions(hostContext, arrayOf<String>(Manifest.permission.CAMERA), null) {
                    result.success(it)
                }
            } else {
                result.notImplemented()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            try {
                // Any throwable from sending the error reply is swallowed, so nothing escapes
                // onMethodCall.
                result.error("failed", throwable.message, null)
            } catch (ignored: Throwable) {
            }
        }
    }

    companion object
}
