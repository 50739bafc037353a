/*
 * The image is decoded once the view has a size, shrunk by a power-of-two sample and turned
 * upright, then fitted by matrix to cover a centred frame held in clipRect. Touch gestures rebuild
 * matrix from a snapshot taken when the gesture starts, and each release snaps the image back so
 * it covers the frame again. clip() inverts matrix to map the frame into bitmap pixels. FrameView
 * shares clipRect and clipType with the layout and draws the dimmed mask over the image.
 */
package com.melvaro.android.flutter.biz.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * Crop view of ClipImageActivity: shows an image the user drags and pinches under a fixed crop
 * frame, and clip() cuts out the part of the image inside the frame.
 * Clip types: 1 a circle, 2 a square, 3 a rectangle of the ratio given to setClipImageRatio (a
 * square until one is given). The frame is always filled by the image.
 */
public class ClipViewLayout extends RelativeLayout {

    public static final int CLIP_TYPE_CIRCLE = 1;
    public static final int CLIP_TYPE_SQUARE = 2;
    public static final int CLIP_TYPE_RATIO = 3;

    /**
     * Gesture state: NONE ignores moves, DRAG pans with the first finger, ZOOM pinches with two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final ImageView imageView;
    private final FrameView frameView;
    /**
     * Maps bitmap pixels to view coordinates; the image view draws with it and clip() inverts it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Matrix at gesture start; each move rebuilds from it so deltas do not pile up.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    /**
     * Pinch centre, fixed when the second finger goes down.
     */
    private final PointF mid = new PointF();
    /**
     * Frame in view coordinates; empty until the view has a size, and read by FrameView.
     */
    private final RectF clipRect = new RectF();
    /** Space left on each side of the frame, in pixels. */
    private final float horizontalPadding;

    private Bitmap bitmap;
    private int mode = NONE;
    private float oldDist = 1f;
    /**
     * Scale at which the image just covers the frame; a pinch may shrink below it only until
     * release.
     */
    private float minScale = 1f;
    private int clipType = CLIP_TYPE_CIRCLE;
    private int ratioWidth = 1;
    private int ratioHeight = 1;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 30 dp, for example 90 px at density 3.
        horizontalPadding = 30 * getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // MATRIX so that setImageMatrix decides where the image is placed.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new FrameView(context);
        // Added second so it draws over the image.
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Values other than 1 and 3 give the square frame with a rectangular outline.
     */
    public void setClipType(int clipType) {
        this.clipType = clipType;
        // Recomputing refits the image, so any pan or zoom is lost.
        updateClipRect();
    }

    /** Used by clip type 3; non-positive values are ignored. */
    public void setClipImageRatio(int widthRatio, int heightRatio) {
        if (widthRatio <= 0 || heightRatio <= 0) {
            return;
        }
        ratioWidth = widthRatio;
        ratioHeight = heightRatio;
        updateClipRect();
    }

    /**
     * Loads the image (a content or file uri, or a bare file path) once the layout has its size;
     * an image that cannot be read leaves the view empty.
     */
    public void setImageSrc(final Uri uri) {
        // Before layout the call reposts itself until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageSrc(uri);
                }
            });
            return;
        }
        // The bound is the longer view side, for example 1920 for a 1080x1920 view.
        bitmap = decode(uri, Math.max(getWidth(), getHeight()));
        if (bitmap == null) {
            Log.e("ClipViewLayout", "cannot read image: " + uri);
            // bitmap is null now, so touches fall through and clip() returns null.
            return;
        }
        imageView.setImageBitmap(bitmap);
        updateClipRect();
    }

    /** The part of the image inside the frame, at the image's own resolution; null without an image. */
    public Bitmap clip() {
        if (bitmap == null || clipRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // Only a singular matrix, such as one with zero scale, fails to invert.
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(clipRect);
        // Maps the frame into bitmap pixels: with scale 0.5 and translation -100, view x 90
        // becomes (90+100)/0.5 = 380.
        inverse.mapRect(src);
        // Clamped to the bitmap, since rounding can stray past its edges.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        // A frame that does not overlap the image gives null.
        if (right <= left || bottom <= top) {
            return null;
        }
        // The result is the rectangle around the frame; for the circle type its corners are not
        // masked here.
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves the frame and refits the image.
        updateClipRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot and touch point; later moves are measured from here.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10 px do not start a pinch, and the drag goes on.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Snapshot plus the total offset from the touch point.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio to the starting spacing, for example 200 px growing to 300 px
                        // gives 1.5 about mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                imageView.setImageMatrix(matrix);
                break;
            // Lifting either finger ends the gesture; a remaining finger does not pan until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // Runs on every release, so a shrunk or dragged-off image springs back.
                keepFrameCovered();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // With one pointer the spacing is 0, below the 10 px threshold.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Places the frame in the middle of the view and fits the image to cover it. */
    private void updateClipRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // For example, 1080 px wide with 90 px padding gives 900.
        float frameWidth = width - 2 * horizontalPadding;
        // Ratio 16:9 gives 900*9/16 = 506.25; the other types stay square.
        float frameHeight = clipType == CLIP_TYPE_RATIO ? frameWidth * ratioHeight / ratioWidth : frameWidth;
        float maxHeight = height - 2 * horizontalPadding;
        // A frame that is too tall shrinks on both sides and keeps its ratio: 1:3 on a 1920 px
        // high view gives height 1740 and width 900*1740/2700 = 580.
        if (frameHeight > maxHeight) {
            frameWidth = frameWidth * maxHeight / frameHeight;
            frameHeight = maxHeight;
        }
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) / 2;
        clipRect.set(left, top, left + frameWidth, top + frameHeight);
        // Repaints the mask for the new frame.
        frameView.invalidate();
        if (bitmap != null) {
            // Taking the larger ratio makes both sides cover the frame: a 1800x1200 bitmap in a
            // 900 frame gets max(0.5, 0.75) = 0.75 and shows 1350x900.
            minScale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(minScale, minScale);
            // Centres the scaled image on the frame.
            matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * minScale / 2,
                    clipRect.centerY() - bitmap.getHeight() * minScale / 2);
            imageView.setImageMatrix(matrix);
        }
    }

    /** Scales the image back up to at least minScale and moves it so no part of the frame is empty. */
    private void keepFrameCovered() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x scale stands for the whole scale, as only uniform scales and translations are ever
        // applied.
        float scale = values[Matrix.MSCALE_X];
        if (scale < minScale) {
            // Scales about the frame centre, back to exactly minScale.
            matrix.postScale(minScale / scale, minScale / scale, clipRect.centerX(), clipRect.centerY());
        }
        // Image bounds in view coordinates after the rescale.
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // At minScale or more the image is at least as large as the frame, so at most one side per
        // axis has a gap.
        if (shown.left > clipRect.left) {
            dx = clipRect.left - shown.left;
        } else if (shown.right < clipRect.right) {
            dx = clipRect.right - shown.right;
        }
        if (shown.top > clipRect.top) {
            dy = clipRect.top - shown.top;
        } else if (shown.bottom < clipRect.bottom) {
            dy = clipRect.bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    /** Decodes the image no larger than about maxSize on its long side, turned upright by its EXIF data. */
    private Bitmap decode(Uri uri, int maxSize) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            int sampleSize = 1;
            // The sample doubles while halving again would still leave a side at or above maxSize:
            // 4000x3000 with 1920 gives 2 and decodes 2000x1500. A failed bounds read leaves
            // outWidth negative and the sample at 1.
            while (options.outWidth / (sampleSize * 2) >= maxSize || options.outHeight / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // Opens the source again for the real decode.
            Bitmap decoded = decodeStream(uri, options);
            if (decoded == null) {
                return null;
            }
            // A 90 or 270 rotation swaps the bitmap's width and height.
            int degrees = readRotation(uri);
            if (degrees == 0) {
                return decoded;
            }
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        } catch (Exception | OutOfMemoryError e) {
            Log.e("ClipViewLayout", "decode", e);
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws Exception {
        // A uri without a scheme is taken as a bare file path.
        if (uri.getScheme() == null) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private int readRotation(Uri uri) {
        try {
            ExifInterface exif;
            if (uri.getScheme() == null) {
                exif = new ExifInterface(uri.getPath());
            } else {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // No stream means no rotation.
                    if (in == null) {
                        return 0;
                    }
                    exif = new ExifInterface(in);
                }
            }
            // Only the three plain rotations map to degrees; mirrored and other values give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Unreadable EXIF data leaves the image as decoded.
            return 0;
        }
    }

    /** Darkens everything outside the frame and outlines the frame. */
    private final class FrameView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        FrameView(Context context) {
            super(context);
            // Translucent black for the area outside the frame.
            maskPaint.setColor(Color.argb(0xAA, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // 2 dp outline.
            borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (clipRect.isEmpty()) {
                return;
            }
            path.reset();
            // EVEN_ODD leaves the area inside both shapes unfilled, which cuts the frame out of
            // the full-view rectangle.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (clipType == CLIP_TYPE_CIRCLE) {
                // The radius is half the frame width; the circle type's frame is square, so the
                // circle fits it exactly.
                path.addCircle(clipRect.centerX(), clipRect.centerY(), clipRect.width() / 2, Path.Direction.CW);
            } else {
                path.addRect(clipRect, Path.Direction.CW);
            }
            canvas.drawPath(path, maskPaint);
            if (clipType == CLIP_TYPE_CIRCLE) {
                canvas.drawCircle(clipRect.centerX(), clipRect.centerY(), clipRect.width() / 2, borderPaint);
            } else {
                canvas.drawRect(clipRect, borderPaint);
            }
        }
    }
}
