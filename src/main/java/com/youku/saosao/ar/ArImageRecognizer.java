/*
 * Throttles camera preview frames and sends at most one at a time to a remote image-recognition
 * request, on a background thread of its own. submitFrame checks and copies a frame, then posts
 * work that calls requestArScan. That call encodes the NV21 frame to JPEG, shrinks it to fit 640
 * px, rotates it by CameraConfig, crops it around the scan rectangle, Base64-encodes it and sends
 * it synchronously. The parsed reply goes to the listener, so every listener call runs on the
 * background thread. The enabled, requesting, requestCount and lastRequestTime fields are shared
 * with the owner, which toggles and resets them.
 */
package com.youku.saosao.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import common.StringUtils2;

import androidx.fragment.app.a_2;

import com.alibaba.fastjson.JSON;
import com.youku.saosao.ar.datatype.Img;
import com.youku.saosao.ar.network.ArBizParam;
import com.youku.saosao.ar.network.MtopArScanData;
import com.youku.saosao.network.MtopRequestManager;
import com.youku.saosao.util.Logger;
import com.youku.saosao.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ArImageRecognizer {
    /**
     * Set by the owner; while false, every submitted frame is dropped.
     */
    public boolean enabled;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Quality for both the first NV21-to-JPEG pass and the re-encode after rotation; the final
     * crop uses 60 instead.
     */
    public int jpegQuality = 50;
    /**
     * Starting at -1 lets the first enabled frame pass the interval test, because the current time
     * minus -1 exceeds any normal interval.
     */
    public long lastRequestTime = -1;
    public RecognizeListener listener;
    /**
     * Request budget; once requestCount reaches it, submitFrame drops every frame, and a miss on
     * the last request is reported as failure.
     */
    public long maxTimes;
    public int previewHeight;
    public int previewWidth;
    /**
     * Minimum gap, in milliseconds, between the starts of two requests.
     */
    public long requestInterval;
    /**
     * Requests started since the owner last reset this count to zero.
     */
    public int requestCount;
    /**
     * Scan area in preview coordinates; requestArScan reads only its width and height, and centres
     * the crop in the image.
     */
    public Rect scanRect;
    /**
     * True from the moment a frame is accepted until its background work ends, so only one request
     * is in flight at a time.
     */
    public boolean requesting = false;

    /**
     * Every callback is invoked on the recognizer's background thread, not the main thread.
     */
    public interface RecognizeListener {
        void onRecognizeSuccess(MtopArScanData data);

        /**
         * Receives the cropped JPEG just before it is sent, or null when cropping failed.
         */
        void onRecognizedData(byte[] data);

        void onRecognizedFailed();
    }

    /**
     * Starts the worker thread at once; the owner has to quit handlerThread when done, because
     * nothing in this class stops it.
     */
    public ArImageRecognizer() {
        requestInterval = 2000;
        maxTimes = 1000;
        requestCount = 0;
        enabled = false;
        HandlerThread handlerThread = new HandlerThread("ARScanDecoder");
        this.handlerThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    /**
     * Runs on the caller's thread. A frame passes only if enabled, at least requestInterval ms
     * have passed since the last accepted frame, no request is running and requestCount is below
     * maxTimes. For example, with a 2000 ms interval and the last request at 10000, a frame at
     * 11500 is dropped and one at 12000 goes.
     */
    public void submitFrame(final byte[] data, final int width, final int height) {
        boolean request = enabled
                && System.currentTimeMillis() - lastRequestTime >= requestInterval
                && !requesting
                && maxTimes > requestCount;

        if (!request) {
            return;
        }
        requesting = true;

        // The caller's buffer is copied because the camera may reuse it before the background task
        // reads it.
        final byte[] real = new byte[data.length];
        System.arraycopy(data, 0, real, 0, data.length);
        requestCount++;

        // The interval is measured from when the frame was accepted, not from when its request
        // ends.
        lastRequestTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Holder for the copied frame; not read afterwards.
                Img img = new Img();
                img.jpegData = real;
                img.width = width;
                img.height = height;
                JSONObject response;
                try {
                    response = ArImageRecognizer.this.requestArScan(real, width, height, ArImageRecognizer.this.previewWidth, ArImageRecognizer.this.previewHeight, ArImageRecognizer.this.scanRect);
                } catch (Exception e) {
                    response = null;
                }
                // however the request ended (a frame that could not be encoded too), the next frame may go
                ArImageRecognizer.this.requesting = false;
                MtopArScanData arScanData = null;
                if (response != null) {
                    // The JSON object is turned back into text and parsed by fastjson into
                    // MtopArScanData.
                    arScanData = JSON.parseObject(response.toString(), MtopArScanData.class);
                }
                if (listener != null) {
                    // A hit needs a non-empty redirectUrl. A miss counts as failure only when this
                    // request used up the budget; otherwise the next frame simply tries again.
                    boolean hit = arScanData != null && arScanData.data != null && !TextUtils.isEmpty(arScanData.data.redirectUrl);
                    if (hit) {
                        listener.onRecognizeSuccess(arScanData);
                    } else if (requestCount >= maxTimes) {
                        listener.onRecognizedFailed();
                    }
                }
            }
        });
    }

    /**
     * Encodes, crops and sends synchronously, then returns the reply's data object, or null on any
     * failure. If the frame cannot be encoded, no request is sent and onRecognizedData is not
     * called. previewWidth, previewHeight and scanRect describe the on-screen scan area.
     */
    public final JSONObject requestArScan(byte[] rawData, int imageWidth, int imageHeight, int previewWidth, int previewHeight, Rect scanRect) {
        int quality = jpegQuality;
        Img selectedImg = null;
        if (rawData != null) {
            Img img = new Img();
            // The buffer is read as NV21; null strides let YuvImage derive the row strides from
            // the width.
            YuvImage yuvImage = new YuvImage(rawData, ImageFormat.NV21, imageWidth, imageHeight, null);
            ByteArrayOutputStream baos = null;
            boolean compressed;
            try {
                baos = new ByteArrayOutputStream();
                // The whole frame is first encoded to JPEG so that BitmapFactory can decode it
                // with subsampling.
                compressed = yuvImage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), quality, baos);
            } catch (Exception e) {
                compressed = false;
            }
            if (compressed) {
                int degrees = CameraConfig.rotationDegrees;
                Bitmap rotatedBitmap = null;
                boolean encoded = false;
                try {
                    // Downscale to at most 640px per side, then rotate to the camera orientation.
                    int max = 640;
                    int scale = 1;
                    if (!(max >= imageWidth && max >= imageHeight)) {
                        // Integer division gives a coarse sample size; for example, 1920x1080
                        // gives max(3, 1) = 3. The decoder may round this down to a power of two,
                        // so the decoded bitmap can still exceed 640 px and is then scaled again
                        // below.
                        scale = Math.max(imageWidth / max, imageHeight / max);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = scale;
                    rotatedBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
                    Bitmap decodedBitmap = rotatedBitmap;
                    if (decodedBitmap.getWidth() > max || decodedBitmap.getHeight() > max) {
                        float scaleWidth = 640;
                        // Taking the smaller ratio keeps the aspect ratio and fits both sides
                        // within 640; for example, 960x540 scales by 0.667 to 640x360.
                        float factor = Math.min(scaleWidth / decodedBitmap.getWidth(), scaleWidth / decodedBitmap.getHeight());
                        Bitmap scaleBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int) (decodedBitmap.getWidth() * factor), (int) (decodedBitmap.getHeight() * factor), true);
                        if (!decodedBitmap.isRecycled()) {
                            decodedBitmap.recycle();
                        }
                        decodedBitmap = scaleBitmap;
                    }
                    rotatedBitmap = decodedBitmap;
                    // With the default 90 degrees, a 640x360 bitmap becomes 360x640.
                    if (degrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        try {
                            rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            rotatedBitmap = null;
                        } catch (Throwable th) {
                            if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
                                decodedBitmap.recycle();
                            }
                            throw th;
                        }
                        // The pre-rotation bitmap is recycled whether the rotation succeeded or
                        // ran out of memory.
                        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
                            decodedBitmap.recycle();
                        }
                    }
                    if (rotatedBitmap != null) {
                        img.width = rotatedBitmap.getWidth();
                        img.height = rotatedBitmap.getHeight();
                        // The size is taken after rotation, so the crop below works in rotated
                        // coordinates.
                        img.jpegData = Utils.compressBitmapToJpeg(rotatedBitmap, quality);
                        encoded = true;
                    }
                } catch (Throwable ignored) {
                }
                // Runs after both success and failure, so neither the bitmap nor the stream
                // outlives this call.
                try {
                    if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                    }
                    baos.close();
                } catch (Exception ignored) {
                }
                if (encoded) {
                    selectedImg = img;
                }
            }
        }
        if (selectedImg == null) {
            return null;
        }
        byte[] data = null;
        try {
            if (selectedImg.width != 0) {
                // Compares the image's aspect ratio with the preview's. For example, a 360x640
                // image and a 1080x1920 preview both give 0.5625, so the ratio is 1 and the else
                // branch runs.
                float imageRatio = (((float) selectedImg.width) / ((float) selectedImg.height)) / (((float) previewWidth) / ((float) previewHeight));
                float cropWidth = 1.0f;
                float cropHeight;
                float xStart;
                float yStart;
                // Above 1, the image is relatively wider than the preview, so the horizontal share
                // of the scan rect is divided by the ratio; otherwise the vertical share is scaled
                // instead. In both branches the share is enlarged by 25%, capped at the full
                // image, then centred.
                if (imageRatio > 1.0f) {
                    float scale = (((float) (scanRect.right - scanRect.left)) / (((float) previewWidth) * imageRatio)) * 1.25f;
                    if (scale > 1.0f) {
                        scale = 1.0f;
                    }
                    xStart = ((1.0f - scale) * ((float) selectedImg.width)) / 2.0f;
                    cropHeight = (((float) (scanRect.bottom - scanRect.top)) / ((float) previewHeight)) * 1.25f;
                    if (cropHeight > 1.0f) {
                        cropHeight = 1.0f;
                    }
                    yStart = ((1.0f - cropHeight) * ((float) selectedImg.height)) / 2.0f;
                    cropWidth = scale;
                } else {
                    float scale = (((float) (scanRect.right - scanRect.left)) / ((float) previewWidth)) * 1.25f;
                    if (scale > 1.0f) {
                        scale = 1.0f;
                    }
                    xStart = ((1.0f - scale) * ((float) selectedImg.width)) / 2.0f;
                    // Continuing the example with scanRect (0, 384, 1080, 1344): the width share
                    // of 1.25 is capped to 1, so xStart is 0. The height share is 960/1920*1.25 =
                    // 0.625, and yStart = 0.375*640/2 = 120. A 360x400 crop starting at y 120 is
                    // therefore sent.
                    float uncappedCropHeight = (((float) (scanRect.bottom - scanRect.top)) / (((float) previewHeight) / imageRatio)) * 1.25f;
                    if (uncappedCropHeight > 1.0f) {
                        cropHeight = 1.0f;
                    } else {
                        cropHeight = uncappedCropHeight;
                    }
                    yStart = ((1.0f - cropHeight) * ((float) selectedImg.height)) / 2.0f;
                    cropWidth = scale;
                }
                Bitmap fullBitmap = Utils.bytesToBitmap(selectedImg.jpegData);
                if (fullBitmap != null) {
                    Bitmap cropBitmap = Bitmap.createBitmap(fullBitmap, (int) xStart, (int) yStart, (int) (((float) selectedImg.width) * cropWidth), (int) (((float) selectedImg.height) * cropHeight));
                    // The crop is re-encoded at a fixed quality of 60, whatever jpegQuality is.
                    data = Utils.compressBitmapToJpeg(cropBitmap, 60);
                    fullBitmap.recycle();
                    cropBitmap.recycle();
                }
            }
        } catch (Exception e) {
            data = null;
        }
        // The listener sees the exact bytes about to be sent; the fragment uses them for its debug
        // preview.
        if (listener != null) {
            listener.onRecognizedData(data);
        }
        // NO_WRAP keeps the Base64 text on one line so it can be embedded in the JSON parameter.
        String imgStr = Base64.encodeToString(data, Base64.NO_WRAP);
        HashMap params = a_2.newHashMap("bizType", "YoukuCardSet.getARScan");
        ArBizParam bizParam = new ArBizParam();
        bizParam.activityName = "YoukuCardSet";
        bizParam.base64Str = imgStr;
        // The request carries bizType plus the JSON-serialized ArBizParam that holds the image.
        params.put("bizParam", JSON.toJSONString(bizParam));
        try {
            // A blocking call, which works here only because this code runs on the recognizer's
            // own thread.
            MtopResponse response = MtopRequestManager.syncWeakGet(params);
            // Success needs a non-null response, an API-level success and a data object; anything
            // else returns null, which the caller treats as a miss.
            if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                JSONObject dataJsonObject = response.getDataJsonObject();
                StringBuilder sb = new StringBuilder();
                sb.append("doMtopRequest response ");
                sb.append(dataJsonObject);
                Logger.logError("ArImageRecognizer", sb.toString());
                this.requesting = false;
                return dataJsonObject;
            }
            this.requesting = false;
            if (response != null) {
                Logger.logError("ArImageRecognizer", "doMtopRequest error " + response.getRetCode());
            }
            return null;
        } catch (Throwable t) {
            Logger.logError("ArImageRecognizer", StringUtils2.newBuilder("doMtopRequest error ").append(t.getMessage()).toString());
            return null;
        }
    }
}
