/*
 * Hosts a native image-editing engine inside a surface view. The constructors register one
 * callback object. When a surface or texture becomes available, that callback starts the native
 * layer with a weak reference to this view and the drawing surface, then forwards surface events
 * and sizes to the listener. The public editing methods are thin wrappers that pass image ids and
 * parameters to native calls and return the native status or image. The native side reports back
 * through the static postEventFromNative, which turns event codes into listener calls. release()
 * removes every image, shuts the native layer down and drops the handler.
 */
package com.youku.android.image_editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.Keep;

import com.youku.android.image_editor.view.OprIESurfaceView;
import com.youku.android.image_editor.view.OprIEViewCallback;
import com.youku.android.utils.OPRSoLoader;
import com.youku.android.utils.OprLogUtils;
import com.youku.android.utils.SystemProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class OPRIEImageView extends OprIESurfaceView {


    /**
     * TAG is used only by the static event entry point's error logs; TLOG_TAG is used for the
     * device-model log in surfaceChanged.
     */
    private static final String TAG = "OPR_v3_" + OPRIEImageView.class.getSimpleName();
    private final static String TLOG_TAG = OPRIEImageView.class.getSimpleName();

    static {
        // Runs once when the class loads, so the library is in place before any instance can call
        // a native method.
        OPRSoLoader.loadOprLibrary(false);
    }

    private long mNativeContext = 0;

    private INotifyListener mListener = null;

    /**
     * Incremented once for each image-show event and reset to zero in surfaceCreated, so it counts
     * shows during the current SurfaceHolder surface only.
     */
    private volatile int mDanmakuCount = 0;

    private volatile int mAbnormalCount = 0;
    /**
     * Uses elapsedRealtime, which keeps counting through sleep and ignores wall-clock changes. It
     * is set at construction and set again on each surfaceCreated.
     */
    private volatile long mStartTime = SystemClock.elapsedRealtime();

    /**
     * Only ever decremented, never raised again. Over the whole life of the view, only the first
     * failed native init triggers the deinit and visibility toggle.
     */
    private int mRetryCount = 1;

    private String mVid = "";
    private String mShowId = "";
    /**
     * Set once by initOPRContext. It supplies the main looper for mHandler and the context for the
     * device-model property lookup.
     */
    private Context mContext = null;
    private int mSubmitCount = 0;

    private boolean mEnableMask = false;
    private boolean mHasSetMask = false;

    private int mMaxEffectDanmakuCount = 0;
    private int mCurVideoDuration = -1;

    /**
     * Also forced back to none in initOPRContext, whichever constructor ran.
     */
    private int mMaskType = OPRMaskType.OPRMaskTypeNone;

    /**
     * Both FPS lists are cleared on each surfaceCreated.
     */
    private List<Long> mFpsList = new ArrayList<Long>();

    private List<Long> mAbnormalFpsList = new ArrayList<Long>();
    private final String mDefaultVideoDur = "8";

    private float mSupportedHighFps = 120f;
    private int mLastFps = 0;
    private boolean enableDebug = false;
    // 特效类型
    private int mEffectType = 0;
    // 特效个数
    private int mEffectNum = 0;
    /**
     * Created on the main looper in initOPRContext and nulled by release(). After release,
     * surfaceChanged can no longer take its delayed branch and handles the size at once.
     */
    private Handler mHandler = null;

    public void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    /**
     * Registered by setupCallback in initOPRContext. One object serves both the
     * SurfaceTexture-style and the SurfaceHolder-style lifecycle.
     */
    private OprIEViewCallback callback = new OprIEViewCallback() {

        /**
         * 将 SurfaceTexture 对象转换为 Surface，然后调用 nativeIEInit 初始化jni层
         */
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Surface ani_surface = new Surface(surface);
            // A weak reference lets the native side keep a handle back to this view without
            // keeping it alive; events arriving after collection are dropped in
            // postEventFromNative.
            WeakReference<OPRIEImageView> weakThis = new WeakReference<OPRIEImageView>(OPRIEImageView.this);
            final int ret = nativeIEInit(weakThis, ani_surface);
            // A nonzero return means init failed. The visibility toggle is the only retry made
            // here; nativeIEInit is not called a second time directly.
            if (ret != 0) {
                if (--mRetryCount >= 0) {
                    nativeIEDeInit();
                    OPRIEImageView.this.setVisibility(View.GONE);
                    OPRIEImageView.this.setVisibility(View.VISIBLE);
                }
            }
            // The listener is told about creation whether or not init succeeded. The holder is
            // null because this path has no SurfaceHolder.
            if (mListener != null) {
                mListener.onSurfaceCreated(null);
            }

            if (mListener != null) {
                // The texture path has no pixel format to report, so 0 is passed.
                mListener.onSurfaceChanged(null, 0, width, height);
            }
            // Here the listener hears about the size before the native surface size is set; the
            // SurfaceHolder path does it the other way round.
            setViewSize(width, height);
        }

        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mListener != null) {
                mListener.onSurfaceDestroyed(null);
            }
            return false;
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (mListener != null) {
                mListener.onSurfaceChanged(null, 0, width, height);
            }
            setViewSize(width, height);

        }

        public void surfaceChanged(final SurfaceHolder holder, final int format,
                                   final int width, final int height) {
            // Reads and logs the model on every size change, not just once.
            String deviceModel = SystemProperties.get(mContext, "ro.product.model");
            OprLogUtils.TLogPrint(TLOG_TAG, "deviceModel: " + deviceModel);
            // 部分机型延迟 500ms 再处理尺寸变化
            if (!TextUtils.isEmpty(deviceModel) && (deviceModel.toLowerCase().startsWith("oppo")
                    || deviceModel.toLowerCase().startsWith("vivo")
                    || deviceModel.toLowerCase().startsWith("redmi"))
                    && mHandler != null) {
                // The delay applies only while mHandler exists. The runnable captures the final
                // arguments, so after 500 ms it applies the size it was posted with, even if a
                // newer change has arrived.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setViewSize(width, height);
                        if (mListener != null) {
                            mListener.onSurfaceChanged(holder, format, width, height);
                        }
                    }
                }, 500);
            } else {
                // Native size is set before the listener is told, in both branches.
                setViewSize(width, height);
                if (mListener != null) {
                    mListener.onSurfaceChanged(holder, format, width, height);
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Surface ani_surface = holder.getSurface();
            WeakReference<OPRIEImageView> weakThis = new WeakReference<OPRIEImageView>(OPRIEImageView.this);
            final int ret = nativeIEInit(weakThis, ani_surface);
            if (ret != 0) {
                // Pre-decrement, as in the texture path: starting from 1, this passes once (1
                // becomes 0, 0 >= 0) before -1 stops it. Both paths share the same counter.
                if (--mRetryCount >= 0) {
                    nativeIEDeInit();
                    OPRIEImageView.this.setVisibility(View.GONE);
                    OPRIEImageView.this.setVisibility(View.VISIBLE);
                }
            }

            // As in the texture path, the listener is notified even if native init failed.
            if (mListener != null) {
                mListener.onSurfaceCreated(holder);
            }

            // reset
            mDanmakuCount = 0;
            // These counters and lists restart on every SurfaceHolder creation, so they describe
            // one surface's lifetime. The texture path does not reset them.
            mAbnormalCount = 0;
            mStartTime = SystemClock.elapsedRealtime();
            mFpsList.clear();
            mAbnormalFpsList.clear();
            mEffectType = 0;
            mEffectNum = 0;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mListener != null) {
                mListener.onSurfaceDestroyed(holder);
            }

        }

        // Intentionally empty: per-frame texture updates need no work here.
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    };

    private void HandleRun() {
        if (mHandler != null && (mContext instanceof Activity)) {
            Activity act = (Activity) mContext;
        }
    }

    /**
     * Holds a single listener and replaces any earlier one. Every call site checks for null, so
     * passing null just turns notifications off.
     */
    public void setListener(INotifyListener l) {
        mListener = l;
    }

    public OPRIEImageView(Context context) {
        super(context);
        initOPRContext(context);
    }

    public OPRIEImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initOPRContext(context);
    }

    public OPRIEImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initOPRContext(context);
    }

    public OPRIEImageView(Context context, AttributeSet attr, int defStyle, int defTheme) {
        super(context, attr, defStyle, defTheme);
        initOPRContext(context);
    }


    /**
     * All four constructors end here. The context must be non-null, since getMainLooper is called
     * on it.
     */
    private void initOPRContext(Context context) {
        mMaskType = OPRMaskType.OPRMaskTypeNone;

        mContext = context;
        setupCallback(callback);
        mHandler = new Handler(mContext.getMainLooper());
    }

    private void convertImageText2Bitmap(OPRIEImage image) {
    }

    /**
     * Returns the native status unchanged. Both surface callbacks call this on every size report,
     * and outside callers may use it too.
     */
    public int setViewSize(int width, int height) {
        return nativeIESetSurfaceSize(width, height);
    }

    /**
     * Images are removed before the native deinit. Only the deinit status is returned; the result
     * of removeAllImages is discarded.
     */
    public int release() {
        removeAllImages();
        int ret = nativeIEDeInit();
        mHandler = null;
        return ret;
    }

    public int dump() {
        return nativeIEDump();
    }

    /**
     * Of the methods taking an OPRIEImage, insertImage, clipImage and mixImage call
     * translateColorsFromARGB2RGBA before the native call; overlayImage passes its image as it is.
     */
    public int insertImage(final OPRIEImage image) {
        image.translateColorsFromARGB2RGBA();
        return nativeIEInsertImage(image);
    }

    public int removeImage(long id) {
        return nativeIERemoveImage(id);
    }

    public int removeAllImages() {
        return nativeIERemoveAllImages();
    }

    public int clipImage(final long id, OPRIEImage targetBgImage, float targetWidth, float targetHeight) {
        targetBgImage.translateColorsFromARGB2RGBA();
        return nativeIEClipImage(id, targetBgImage, targetWidth, targetHeight);
    }

    public OPRIEImage clipImageBytes(final long id, int size) {
        return nativeIEClipImageBytes(id, size);
    }

    public int releaseImageBytes(long id) {
        return nativeIEReleaseImageBytes(id);
    }

    public int releaseAllImageBytes() {
        return nativeIEReleaseAllImageBytes();
    }

    public int sharpenImage(final long id, float value){
        return nativeIESharpenImage(id, value);
    }

    public int blurImage(final long id, int kernel) {
        return nativeIEBlurImage(id, kernel);
    }

    public int convolutionImage(final long id, int type) {
        return nativeIEConvolutionImage(id, type);
    }

    public int invertColors(final long id, int invertColor) {
        return nativeIEInvertColors(id, invertColor);
    }

    public int cropImage(final long id, OPRIEPosition cropRect) {
        return nativeIECropImage(id, cropRect);
    }

    public int featherImage(final long id, OPRIEPosition position, OPRIEPosition size) {
        return nativeIEFeatherImage(id, position, size);
    }

    public int mixImage(final long id, OPRIEImage maskImg) {
        maskImg.translateColorsFromARGB2RGBA();
        return nativeIEMixImage(id, maskImg);
    }

    public int rotateImage(final long id, float rotate, OPRIEPoint anchor) {
        return nativeIERotateImage(id, rotate, anchor);
    }

    public int overlayImage(final long id, OPRIEImage image) {
        return nativeIEOverlayImage(id, image);
    }

    /**
     * Snapshot calls come in pairs: the path variants write a file and return a status, while the
     * Bytes variants return an OPRIEImage and pass callbackId through to native.
     */
    public int snapshotImage(final long id, String saveFilePath) {
        return nativeIESnapshotImage(id, saveFilePath);
    }

    public OPRIEImage snapshotImageBytes(final long id, int callbackId) {
        return nativeIESnapshotImageBytes(id, callbackId);
    }

    public int snapshotRect(final String saveFilePath, OPRIEPosition frame) {
        return nativeIESnapshotRect(saveFilePath, frame);
    }

    public OPRIEImage snapshotRectBytes(OPRIEPosition frame, int callbackId) {
        return nativeIESnapshotRectBytes(frame, callbackId);
    }

    /**
     * Both parameters are typed Object for the native boundary; the callers pass a WeakReference
     * to this view and an android.view.Surface.
     */
    private native int nativeIEInit(Object weakThis, Object surface);

    private native int nativeIEDeInit();

    private native int nativeIEDump();

    private native int nativeIEInsertImage(OPRIEImage image);

    private native int nativeIERemoveImage(long id);

    private native int nativeIERemoveAllImages();

    private native int nativeIEClipImage(final long id, OPRIEImage targetBgImage, float targetWidth, float targetHeight);

    private native OPRIEImage nativeIEClipImageBytes(final long id, int type);

    private native int nativeIEReleaseImageBytes(long id);

    private native int nativeIEReleaseAllImageBytes();

    private native int nativeIESharpenImage(final long id, float value);

    private native int nativeIEBlurImage(final long id, int kernel);

    private native int nativeIEConvolutionImage(final long id, int type);

    private native int nativeIEInvertColors(final long id, int invertColor);

    private native int nativeIECropImage(final long id, OPRIEPosition cropRect);

    private native int nativeIEFeatherImage(final long id, OPRIEPosition position, OPRIEPosition size);

    private native int nativeIEMixImage(final long id, OPRIEImage maskImg);

    private native int nativeIERotateImage(final long id, float rotate, OPRIEPoint anchor);

    private native int nativeIEOverlayImage(final long id, OPRIEImage imageLayer);

    private native int nativeIESetSurfaceSize(int width, int height);

    private native int nativeIESetBgSurfaceSize(int width, int height);

    private native int nativeIESnapshotImage(final long id, String saveFilePath);

    private native OPRIEImage nativeIESnapshotImageBytes(final long id, int callbackId);

    private native int nativeIESnapshotRect(final String saveFilePath, OPRIEPosition frame);

    private native OPRIEImage nativeIESnapshotRectBytes(OPRIEPosition frame, int callbackId);

    /**
     * The cast requires ref to be a WeakReference to an OPRIEImageView; any other type
     * throws ClassCastException. A null reference or a collected view drops the event.
     */
    private static void postEventFromNative(Object ref, int what, long arg1, int arg2,
                                            Object obj) {
        OPRIEImageView image = null;
        if (ref == null) {
            Log.e(TAG, "postEventFromNative ref is null");
            return;
        } else {
            image = (OPRIEImageView)((WeakReference)ref).get();
            if (image == null) {
                Log.e(TAG, "postEventFromNative image is null");
                return;
            }
        }

        // Code 0 passes arg1 as the image id to showImage, 1 passes it to leaveScreen, and 90
        // calls touchElement with no arguments. Any other code is ignored, and no case reads arg2
        // or obj.
        switch (what) {
        case 0:
            image.showImage(arg1);
            break;
        case 1:
            image.leaveScreen(arg1);
            break;
        case 90:
            image.touchElement();
            break;
        default:
            break;
        }
    }

    /**
     * The count goes up before the listener check, so shows are counted even when no listener is
     * set.
     */
    private void showImage(long imgId) {
        mDanmakuCount++;
        if (mListener != null) {
            mListener.barrageShow(imgId);
        }
    }


    private void leaveScreen(long imgId) {
        if (mListener != null) {
            mListener.barrageLeave(imgId);
        }
    }

    /**
     * Keeps only the latest type, while mEffectNum counts every call; both are reset to zero in
     * surfaceCreated.
     */
    private void onEffect(int type) {
        mEffectType = type;
        mEffectNum++;
    }

    /**
     * A new empty map is built for each touch, so nothing a listener puts in it carries over to
     * the next event.
     */
    private void touchElement() {
        if (mListener != null) {
            HashMap<String, String> params = new HashMap<>();
            mListener.onClickedElement(params);
        }
    }


    /**
     * 蒙层类型接口
     */
    public interface OPRMaskType {
        /**
         * 蒙层为无蒙层类型
         */
        public final static int OPRMaskTypeNone = 0;

        /**
         * 蒙层为云端文件类型
         */
        public final static int OPRMaskTypeCloud = 1;

        /**
         * 蒙层为本地文件类型
         */
        public final static int OPRMaskTypeNative = 2;
    }

    /**
     * The constructor drops its int argument, so the only index an instance carries is its
     * ordinal. For example, OPRLayer_3 has ordinal 3, which matches the value it is declared with.
     */
    public enum OPRLayerPriority
    {
        OPRLayer_0(0),
        OPRLayer_1(1),
        OPRLayer_2(2),
        OPRLayer_3(3),
        OPRLayer_4(4);

        OPRLayerPriority(int priority) {
        }
    }
}
