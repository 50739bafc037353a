package com.youku.interaction.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.taobao.windvane.file.WVFileUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * One pending file request: callback, params and the camera output path.
 */
public class UploadHandler {

    public Fragment fragment;
    public Activity activity;
    public ValueCallback<?> filePathCallback;
    public FileChooserParams fileChooserParams;
    public String cameraImagePath;
    public int requestCode;
    public String title;

    public UploadHandler(Activity activity, int requestCode, String defaultAcceptType) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = defaultAcceptType;
        // The activity must be non-null here; its class name is logged.
        Log.e("UploadHandler", "UploadHandler<init> , current activity: " + activity.getClass().getSimpleName());
    }

    public UploadHandler(Fragment fragment,int requestCode, String defaultAcceptType) {
        // The activity can be null if the fragment is not attached.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.title = defaultAcceptType;
    }

    /**
     * Each call sets cameraImagePath to a new DCIM/youku-upload-photos/<millis>.jpg and passes it
     * as EXTRA_OUTPUT.
     */
    public final Intent createImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File moviesDir = new File(directory.getAbsolutePath()
                + File.separator + "youku-upload-photos");

        moviesDir.mkdirs();
        cameraImagePath = moviesDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        File moviesFile = new File(cameraImagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                WVFileUtils.b(activity, moviesFile));

        return intent;
    }

    /**
     * Starting from the fragment routes the result to the fragment instead of the activity.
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

    /**
     * Adapter over the platform params, which exist from API 21.
     */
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
        };
    }

    /**
     * No explicit capture type, so a "capture=" part of acceptType decides.
     */
    public static FileChooserParams fromAcceptType(String acceptType){
        return new UploadHandler$3(acceptType, null, false);
    }

    public static FileChooserParams fromAcceptTypeAndCapture(String acceptType,String captureType){
        return new UploadHandler$3(acceptType, captureType, false);
    }

    public abstract static class FileChooserParams{
        public abstract Intent createIntent();
        public abstract String[] getAcceptTypes();
        public abstract boolean isCaptureEnabled();

        public boolean isCustomChooser(){
            return this instanceof UploadHandler$4;
        }
    }

}
