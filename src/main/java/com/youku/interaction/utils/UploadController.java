/*
 * Drives one web file-upload request at a time: openFileChooser builds an UploadHandler, picks
 * capture intents from the first accept type, gates a direct camera launch on the CAMERA
 * permission and starts the activity. The host must forward onActivityResult, which turns the
 * result into a Uri or Uri[] for the page's callback. The uploadHandler field is the shared state:
 * while set, new requests are refused, and it is cleared after any result or a permission refusal.
 */
package com.youku.interaction.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.file.WVFileUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.youku.runtimepermission.PermissionCompat;
import com.youku.runtimepermission.PermissionRationale;
import com.youku.runtimepermission.WidgetUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 目前仅处理系统拍照的权限（摄像机、录音机等暂不处理权限）
 */
public class UploadController {

    /**
     * Non-null while a request is pending; further openFileChooser calls are then only logged.
     */
    public Activity activity;
    public Fragment fragment;
    public UploadHandler uploadHandler;
    /**
     * Copied into each handler and must match the code later given to onActivityResult; acceptType
     * becomes the handler's title, used as the chooser's title.
     */
    public int requestCode;
    public String acceptType;

    public UploadController(Activity activity, int requestCode, String defaultAcceptType) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.acceptType = defaultAcceptType;
    }

    public UploadController(Fragment fragment, int requestCode, String defaultAcceptType) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.acceptType = defaultAcceptType;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != uploadHandler && requestCode == uploadHandler.requestCode) {
            Object result = null;
            if (resultCode != Activity.RESULT_CANCELED) {
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }

                // Camera apps given EXTRA_OUTPUT may return no Intent, so the photo at
                // cameraImagePath is used; that path is null when no image intent was made.
                if (uri == null && data == null
                        && resultCode == Activity.RESULT_OK) {
                    if (null != uploadHandler.cameraImagePath) {
                        File file = new File(uploadHandler.cameraImagePath);
                        uri = WVFileUtils.b(uploadHandler.activity, file);
                    }
                }
                result = uri;
                // WebChromeClient-based params expect Uri[]: a uri becomes a one-element array,
                // and no uri stays null rather than an empty array.
                if (uploadHandler.fileChooserParams.isCustomChooser()) {
                    result = uri != null ? new Uri[] { uri } : null;
                }
            }
            try {
                // filePathCallback is ValueCallback<?>, so onReceiveValue is called reflectively
                // to pass an Object; a failure is only printed and the page gets no answer.
                Method method = ValueCallback.class.getDeclaredMethod("onReceiveValue", Object.class);
                method.invoke(uploadHandler.filePathCallback, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for every result, even with another request code, so any call ends the pending
        // request and unblocks openFileChooser.
        this.uploadHandler = null;
    }

    public void openFileChooser(ValueCallback<?> filePathCallback,
                                UploadHandler.FileChooserParams fileChooserParams) {
        if (null == uploadHandler) {
            if(fragment == null) {
                uploadHandler = new UploadHandler(activity, requestCode, acceptType);
            }else{
                uploadHandler = new UploadHandler(fragment, requestCode, acceptType);
            }
            UploadHandler handler = uploadHandler;
            boolean isCanceled = false;
            // Always true for a freshly built handler, so the callback and params are attached
            // before any intent is made.
            if (null == handler.filePathCallback) {
                handler.filePathCallback = filePathCallback;
                handler.fileChooserParams = fileChooserParams;
                handler.cameraImagePath = null;
                String type = "*/*";
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    type = acceptTypes[0];
                }
                Intent[] intents;
                if ("image/*".equals(type)) {
                    intents = new Intent[]{handler.createImageIntent()};
                } else if ("video/*".equals(type)) {
                    intents = new Intent[]{new Intent(
                            MediaStore.ACTION_VIDEO_CAPTURE)};
                } else if ("audio/*".equals(type)) {
                    intents = new Intent[]{new Intent(
                            MediaStore.Audio.Media.RECORD_SOUND_ACTION)};
                } else {
                    intents = new Intent[]{handler.createImageIntent(),
                            new Intent(
                                    MediaStore.ACTION_VIDEO_CAPTURE),
                            new Intent(
                                    MediaStore.Audio.Media.RECORD_SOUND_ACTION)};
                }

                Intent chooserIntent;
                if (fileChooserParams.isCaptureEnabled() && intents.length == 1) {
                    chooserIntent = intents[0];
                } else {
                    chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, handler.title);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT,
                            fileChooserParams.createIntent());
                }

                // 摄像头权限逻辑处理
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(chooserIntent.getAction())) {
                    // Only a direct camera launch is gated; a chooser that merely lists the camera
                    // intent starts without this check.
                    String[] permissions = {Manifest.permission.CAMERA};
                    if (PermissionCompat.checkPermissions(RuntimeUtils.appContext, true, permissions).isEmpty()) {
                        handler.startFileChooser(chooserIntent);
                    } else {
                        // The page is answered with null before the dialog, so granting permission
                        // later does not reopen the chooser here.
                        filePathCallback.onReceiveValue(null);
                        if (handler.activity == null) {
                            Log.e("UploadHandler", "request permissions failed,activity is null!");
                        } else {
                            // 拼接各权限的说明文案
                            StringBuilder builder = new StringBuilder();
                            // The set drops duplicate texts, which are joined with blank lines in
                            // the set's iteration order.
                            HashSet<String> rationales = new HashSet<>();
                            for (String permission : permissions) {
                                if (permission != null) {
                                    String rationale = PermissionRationale.rationales.get(permission);
                                    if (rationale != null) {
                                        rationales.add(rationale);
                                    }
                                }
                            }
                            if (rationales.size() > 0) {
                                Iterator<String> iterator = rationales.iterator();
                                builder.append(iterator.next());
                                while (iterator.hasNext()) {
                                    builder.append("\n\n");
                                    builder.append(iterator.next());
                                }
                            }
                            String message = builder.length() != 0 ? builder.toString() : "";
                            WidgetUtils.showRationaleDialog(handler.activity, message,
                                    new UploadHandler.ConfirmPermissionListener(handler, permissions), new UploadHandler.CancelPermissionListener(handler));
                        }
                        // Lets uploadHandler be cleared below so the next request can start.
                        isCanceled = true;
                    }
                } else {
                    handler.startFileChooser(chooserIntent);
                }
            }
            if (isCanceled) {
                uploadHandler = null;
            }
        } else {
            // The new request's callback is not called, so that page gets no answer.
            Log.e("UploadController", "mUploadHandler is already opened");
        }
    }

}
