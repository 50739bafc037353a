package com.youku.interaction.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.taobao.windvane.file.WVFileUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.youku.runtimepermission.PermissionCompat;

import java.io.File;

public class UploadHandler {

    public Fragment fragment;
    public Activity activity;
    public ValueCallback<?> filePathCallback;
    public FileChooserParams fileChooserParams;
    public String cameraImagePath;
    public int requestCode;
    /**
     * Set from defaultAcceptType and used as the chooser's EXTRA_TITLE.
     */
    public String title;

    public UploadHandler(Activity activity, int requestCode, String defaultAcceptType) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = defaultAcceptType;
        // activity must be non-null here, since its class name is logged.
        Log.e("UploadHandler", "UploadHandler<init> , current activity: " + activity.getClass().getSimpleName());
    }

    public UploadHandler(Fragment fragment,int requestCode, String defaultAcceptType) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.title = defaultAcceptType;
    }

    /**
     * Each call makes a new DCIM/youku-upload-photos/<current millis>.jpg path and stores it in
     * cameraImagePath, which onActivityResult reads when the camera returns no Intent.
     */
    public final Intent createImageIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File photosDir = new File(directory.getAbsolutePath()
                + File.separator + "youku-upload-photos");

        photosDir.mkdirs();
        cameraImagePath = photosDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(cameraImagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                WVFileUtils.b(activity, photoFile));

        return intent;
    }

    /**
     * A fragment, when present, starts the activity so the result reaches that fragment;
     * requestCode must be what UploadController.onActivityResult matches.
     */
    public final void startFileChooser(Intent chooserIntent) {
        try {
            if(fragment == null) {
                activity.startActivityForResult(chooserIntent, requestCode);
            } else {
                fragment.startActivityForResult(chooserIntent, requestCode);
            }
        } catch (ActivityNotFoundException notFound) {
            Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static FileChooserParams fromWebChromeParams(final WebChromeClient.FileChooserParams params) {
        return new FileChooserParams() {
            @Override
            public Intent createIntent(){
                return params.createIntent();
            }
            @Override
            public String[] getAcceptTypes(){
                return params.getAcceptTypes();
            }
            @Override
            public boolean isCaptureEnabled(){
                return params.isCaptureEnabled();
            }
            // The platform chooser's callback takes Uri[].
            @Override
            public boolean isCustomChooser(){
                return true;
            }
        };
    }

    /**
     * No explicit capture type, so capture is read from a capture= segment of the accept string.
     */
    public static FileChooserParams fromAcceptType(String acceptType){
        return new AcceptTypeParams(acceptType, null, false);
    }

    /**
     * A non-empty captureType overrides any capture= segment; an empty one falls back to parsing.
     */
    public static FileChooserParams fromAcceptTypeAndCapture(String acceptType,String captureType){
        return new AcceptTypeParams(acceptType, captureType, false);
    }

    public abstract static class FileChooserParams{
        public abstract Intent createIntent();
        public abstract String[] getAcceptTypes();
        public abstract boolean isCaptureEnabled();

        /**
         * Default false makes the controller pass a bare Uri rather than Uri[].
         */
        public boolean isCustomChooser(){
            return false;
        }
    }

    /**
     * 文件权限处理，用于点击授权时的回调方法
     */
    static class ConfirmPermissionListener implements PermissionCompat.onConfirmedListener {

        public final UploadHandler handler;

        public final String[] permissions;

        public ConfirmPermissionListener(UploadHandler handler, String[] permissions) {
            this.handler = handler;
            this.permissions = permissions;
        }

        @Override
        public void onconfirmed() {
            // 请求权限
            Activity activity = handler.activity;
            // Only requests the permission with code 2000, whose answer goes to the activity's
            // onRequestPermissionsResult; the chooser is not reopened.
            ActivityCompat.requestPermissions(activity, permissions, 2000);
            activity.getApplicationContext();
        }
    }

    /**
     *文件权限处理，用于取消授权时的回调方法
     */
    static class CancelPermissionListener implements PermissionCompat.onCanceledListener {

        public CancelPermissionListener(UploadHandler handler) {
        }

        @Override
        public void onCanceled() {
            // 目前暂不执行任务操作
        }
    }

    static final class AcceptTypeParams extends UploadHandler.FileChooserParams {

        /**
         * Returned as isCustomChooser; both factories pass false.
         */
        public final boolean forced;

        public boolean captureEnabled;

        public String acceptType;

        public AcceptTypeParams(String defaultAcceptType, String captureType, boolean forced) {
            this.forced = forced;
            // An empty or null accept string leaves acceptType null and captureEnabled false.
            if (!TextUtils.isEmpty(defaultAcceptType)) {
                String[] params = defaultAcceptType.split(";");
                acceptType = params[0];
                String realCaptureType = null;
                if (TextUtils.isEmpty(captureType)) {
                    for (String param : params) {
                        String[] keyValue = param.split("=");
                        if (keyValue.length == 2 && "capture".equals(keyValue[0])) {
                            realCaptureType = keyValue[1];
                        }
                    }
                    captureType = realCaptureType;
                }
                this.captureEnabled = "*".equals(captureType) || "image/*".equals(acceptType) && "camera".equals(captureType)
                        || "video/*".equals(acceptType) && "camcorder".equals(captureType) || "audio/*".equals(acceptType) && "microphone".equals(captureType);
            }
        }

        @Override
        public Intent createIntent() {
            Intent activityIntent =  new Intent(Intent.ACTION_GET_CONTENT);
            activityIntent.addCategory(Intent.CATEGORY_OPENABLE);
            activityIntent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            return activityIntent;
        }

        @Override
        public boolean isCaptureEnabled() {
            return captureEnabled;
        }

        @Override
        public boolean isCustomChooser() {
            return forced;
        }

        @Override
        public String[] getAcceptTypes() {
            // Always one entry, null when the accept string was empty; the controller then offers
            // all three capture intents.
            return new  String[]{acceptType};
        }

    }

}
