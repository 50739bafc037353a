/*
 * Activity that shows the image named by the intent's data URI in a ClipViewLayout and lets the
 * user crop it. The clip type defaults to a circle, and an optional width:height ratio can be set.
 * Confirm writes the cropped bitmap as a JPEG at quality 90 into the cache directory and passes
 * its file URI to the static listener. Cancel, back and a failed write pass null instead. The
 * listener must be set before the activity starts, and it is cleared on its first delivery, so
 * each listener hears at most one result.
 */
package com.melvaro.android.flutter.biz.clip;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvaro.android.flutter.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ClipViewLayout clipLayout;
    public TextView cancelButton;
    public TextView confirmButton;

    public int clipType;

    /**
     * Static so the launcher can register it before starting the activity. deliverResult resets it
     * to null after use.
     */
    public static ClipImageListener listener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_clipimage);

        clipType = getIntent().getIntExtra("type", ClipViewLayout.CLIP_TYPE_CIRCLE);

        clipLayout = findViewById(R.id.clip_layout);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        clipLayout.setVisibility(View.VISIBLE);
        clipLayout.setClipType(clipType);

        int widthRatio = getIntent().getIntExtra("widthRatio", 0);
        int heightRatio = getIntent().getIntExtra("heightRatio", 0);
        // Both extras must be positive: 16 and 9 give a 16:9 frame, while a zero or missing extra
        // keeps the layout's default.
        if (widthRatio > 0 && heightRatio > 0) {
            clipLayout.setClipImageRatio(widthRatio, heightRatio);
        }
        Uri uri = getIntent().getData();
        clipLayout.setImageSrc(uri);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.cancel_button) {
            deliverResult(null);
            finish();

        } else if (viewId == R.id.confirm_button) {//点击裁剪，返回图片
            Bitmap zoomedCropBitmap = clipLayout.clip();
            // On a null bitmap the activity only logs and stays open without notifying the
            // listener, so the user can retry or cancel.
            if (zoomedCropBitmap == null) {
                Log.e("android", "zoomedCropBitmap == null");
            } else {
                // The timestamp gives each crop its own file name in the cache directory.
                Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
                if (uri == null) {
                    deliverResult(null);
                    finish();
                    return;
                }
                OutputStream outputStream = null;

                try {
                    outputStream = getContentResolver().openOutputStream(uri);
                    if (outputStream != null) {
                        zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                } catch (IOException ioException) {
                    // Clearing uri makes the finally block report a failure.
                    uri = null;
                    Log.e("android", "Cannot open file: " + uri, ioException);

                } finally {
                    // The finally block delivers and finishes on both the success and the failure
                    // path.
                    deliverResult(uri);
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }

                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel before the default back handling finishes the activity.
        deliverResult(null);
        super.onBackPressed();
    }

    /**
     * Reads the static listener into a local and then clears it, so later calls do nothing. The
     * status is true only when the URI is non-null.
     */
    public final void deliverResult(Uri result) {
        ClipImageListener imageListener = listener;
        if(imageListener != null){
            imageListener.onResult(result, result != null);
            listener = null;
        }
    }
}
