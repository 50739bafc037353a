package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.melvaro.android.flutter.biz.transform.IImageFormatConverter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Converts one HEIF file to JPEG (quality 100) at target, then calls back on the given handler's
 * thread with (true, target), or (false, target) when the source can't be decoded or written. The
 * last constructor argument is the kind slot of the shrunk task class; kind 2 is this conversion.
 */
public final class HeifConvertTask implements Runnable {
    public final String source;
    public final Handler uiThread;
    public final IImageFormatConverter.CallBack callBack;
    public final String target;
    public final int kind;

    public HeifConvertTask(String source, Handler uiThread, IImageFormatConverter.CallBack callBack, String target, int kind) {
        this.source = source;
        this.uiThread = uiThread;
        this.callBack = callBack;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap != null) {
                File targetFile = new File(target);
                File parent = targetFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(targetFile)) {
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e("HeifConvertTask", "convert " + source, e);
        }
        if (!success) {
            new File(target).delete();
        }
        final boolean result = success;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                callBack.onCallback(result, target);
            }
        };
        if (uiThread != null) {
            uiThread.post(deliver);
        } else {
            deliver.run();
        }
    }
}
