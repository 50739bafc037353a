/*
 * Forwards image-editing calls from Java to a native compositor and passes native events back to a
 * listener. Loading the class loads the native library. The constructor sets up a main-looper
 * handler and a native context that holds only a weak reference to the view. Most public methods
 * pass their arguments straight to a matching native method and return its result code or
 * OPRIEImage. Methods that take an OPRIEImage first rewrite its colors to RGBA. Native code
 * reports events through postEventFromNative, which hands them to the listener set by setListener.
 * Call release last: it clears the images, then the native context.
 */
package com.youku.android.image_editor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Keep;

import com.youku.android.utils.OPRSoLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Keep
public class OPRIEImageBackgroundView {

    public int SNAPSHOT_TO_JAVA = 0;
    public int SNAPSHOT_TO_NATIVE = 1;

    private static final String TLOG_TAG = "OPRIEImageBackgroundView";
    private static final String TAG = "OPR_v3_" + OPRIEImageBackgroundView.class.getSimpleName();

    static {
        // Runs once when the class loads, so the library is in place before any native method
        // below can be reached.
        OPRSoLoader.loadOprLibrary(false);
    }

    private long mNativeContext = 0;
    /**
     * Target of events routed through postEventFromNative; while it is null, those events are
     * dropped.
     */
    private INotifyListener mListener = null;

    private int mRetryCount = 1;
    private Context mContext = null;
    /**
     * Created on the context's main looper in initOPRContext and set back to null by release.
     */
    private Handler mHandler = null;


    /**
     * Five ordered priorities. The constructor argument is not stored, so ordinal() is the only
     * number a constant carries, and it equals the value written for each.
     */
    public enum OPRLayerPriority {
        OPRLayer_0(0),
        OPRLayer_1(1),
        OPRLayer_2(2),
        OPRLayer_3(3),
        OPRLayer_4(4);

        OPRLayerPriority(int value) {}
    };

    public interface OPRMaskType {
        int OPRMaskTypeNone = 0;
        int OPRMaskTypeCloud = 1;
        int OPRMaskTypeNative = 2;
    }


    /**
     * Initialization runs here, so the native context exists before any other method is called.
     */
    public OPRIEImageBackgroundView(Context context) {
        initOPRContext(context);
    }

    public int setViewSize(int w,int h){
        return nativeIESetBgSurfaceSize(w,h);
    }

    /**
     * Images are removed while the native context still exists, and only then is the context torn
     * down. The returned code comes from nativeIEDeInit, not from the removal.
     */
    public int release() {
        removeAllImages();
        int result = nativeIEDeInit();
        mHandler = null;
        return result;
    }

    public int dump() {
        return nativeIEDump();
    }

    public int snapshotImage(long imageID, String snapshotPath)
    {
        return nativeIESnapshotImage(imageID, snapshotPath);
    }

    public OPRIEImage snapshotImageBytes(long imageID, int format)
    {
        return nativeIESnapshotImageBytes(imageID, format);
    }

    public OPRIEImage snapshotRectBytes(OPRIEPosition rect, int type)
    {
        return nativeIESnapshotRectBytes(rect, type);
    }

    public int snapshotRect(String snapshotPath, OPRIEPosition rect)
    {
        return nativeIESnapshotRect(snapshotPath, rect);
    }

    /**
     * The native side calls this argument maskType, so it takes values such as the OPRMaskType
     * constants.
     */
    public OPRIEImage clipImageBytes(long imageID, int type)
    {
        return nativeIEClipImageBytes(imageID, type);
    }

    public int releaseImageBytes(long imageID)
    {
        return nativeIEReleaseImageBytes(imageID);
    }

    public int releaseAllImageBytes()
    {
        return nativeIEReleaseAllImageBytes();
    }

    public int insertImage(OPRIEImage image)
    {
        // Colors are rewritten in place before the native call, so the caller's object holds RGBA
        // afterwards. For example, 0x80FF0000 (half-alpha red) becomes 0xFF000080.
        image.translateColorsFromARGB2RGBA();
        return nativeIEInsertImage(image);
    }

    public int removeImage(long imageID)
    {
        return nativeIERemoveImage(imageID);
    }

    public int removeAllImages()
    {
        return nativeIERemoveAllImages();
    }

    public int clipImage(long imageID, OPRIEImage mask, float threshould, float feather)
    {
        // The mask's colors are converted in place, the same way as an inserted image's.
        mask.translateColorsFromARGB2RGBA();
        return nativeIEClipImage(imageID, mask, threshould, feather);
    }

    public int cropImage(long imageID, OPRIEPosition region)
    {
        return nativeIECropImage(imageID, region);
    }

    public int mixImage(long imageID, OPRIEImage image)
    {
        // Same in-place ARGB-to-RGBA rewrite as insertImage, applied to the image being mixed in.
        image.translateColorsFromARGB2RGBA();
        return nativeIEMixImage(imageID, image);
    }

    public int overlayImage(long imageID, OPRIEImage image)
    {
        // Same in-place color rewrite as insertImage, applied to the overlay image.
        image.translateColorsFromARGB2RGBA();
        return nativeIEOverlayImage(imageID, image);
    }

    public int blurImage(long imageID, int radius)
    {
        return nativeIEBlurImage(imageID, radius);
    }

    public int sharpenImage(long imageID, float value)
    {
        return nativeIESharpenImage(imageID, value);
    }

    public int featherImage(long imageID, OPRIEPosition region, OPRIEPosition feather)
    {
        return nativeIEFeatherImage(imageID, region, feather);
    }

    public int convolutionImage(long imageID, int type)
    {
        return nativeIEConvolutionImage(imageID, type);
    }

    public int invertColors(long imageID, int type)
    {
        return nativeIEInvertColors(imageID, type);
    }

    public int rotateImage(long imageID, float angle, OPRIEPoint pivot) {
        return nativeIERotateImage(imageID, angle, pivot);
    }

    /**
     * Takes this package's INotifyListener. Pass null to stop
     * callbacks.
     */
    public void setListener(INotifyListener notifyListener) {
        mListener = notifyListener;

    }

    private void HandleRun() {
        if(mHandler != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

        }
    }

    private void convertImageText2Bitmap(OPRIEImage image) {
    }

    private void leaveScreen(long id) {
        if (mListener != null) {
            mListener.barrageLeave(id);
        }
    }

    private void showImage(long id) {
        if (mListener != null) {
            mListener.barrageShow(id);
        }
    }

    private void touchElement() {
        if (mListener != null) {
            // The map is always empty here, so listeners learn only that a click happened, not
            // which element.
            HashMap<String, String> params = new HashMap<String, String>();
            mListener.onClickedElement(params);
        }
    }

    private void initOPRContext(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        // Native code gets the view only through a WeakReference, so holding it does not keep the
        // view alive; postEventFromNative unwraps it again.
        int result = nativeIEInit(new WeakReference<OPRIEImageBackgroundView>(this), null);
        // A nonzero result means initialization failed. The native state is released at once, and
        // the constructor still returns normally.
        if (result != 0) {
            nativeIEDeInit();
        }
    }



    // Called from native code with a weak reference to the view
    private static void postEventFromNative(Object ref,
            int what, long arg1, int arg2, Object obj)
    {
        // ref is the WeakReference that initOPRContext passed to nativeIEInit.
        if (ref == null) {
            Log.e(TAG, "postEventFromNative ref is null");
            return;
        }

        OPRIEImageBackgroundView image = ((WeakReference<OPRIEImageBackgroundView>) ref).get();
        // The view has already been garbage-collected, so the event is logged and dropped.
        if (image == null) {
            Log.e(TAG, "postEventFromNative image is null");
            return;
        }
        // Code 0 shows element arg1, 1 reports that it left, and 90 is a click; any other code is
        // ignored. The listener runs on the thread native code calls from, because mHandler is not
        // used here.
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
        }

    }


    /**
     * initOPRContext always passes null for option.
     */
    private native int nativeIEInit(Object ref, Object option);
    private native int nativeIEDeInit();

    private native int nativeIESetBgSurfaceSize(int w, int h);
    private native int nativeIESetSurfaceSize(int w, int h);


    private native int nativeIEDump();

    private native int nativeIESnapshotImage(long imageID, String snapshotPath);
    private native OPRIEImage nativeIESnapshotImageBytes(long imageID, int type);
    private native OPRIEImage nativeIESnapshotRectBytes(OPRIEPosition region, int type);
    private native int nativeIESnapshotRect(String snapshotPath, OPRIEPosition region);

    private native int nativeIEInsertImage(OPRIEImage image);
    private native int nativeIERemoveImage(long imageID);
    private native int nativeIERemoveAllImages();

    private native int nativeIEClipImage(long imageID, OPRIEImage mask, float threshould, float feather);
    private native OPRIEImage nativeIEClipImageBytes(long imageID, int maskType);
    private native int nativeIEReleaseImageBytes(long imageID);
    private native int nativeIEReleaseAllImageBytes();

    private native int nativeIECropImage(long imageID, OPRIEPosition region);
    private native int nativeIEMixImage(long imageID, OPRIEImage image);
    private native int nativeIEOverlayImage(long imageID, OPRIEImage image);

    private native int nativeIEBlurImage(long imageID, int radius);
    private native int nativeIESharpenImage(long imageID, float value);
    private native int nativeIEFeatherImage(long imageID, OPRIEPosition region, OPRIEPosition feather);
    private native int nativeIEConvolutionImage(long imageID, int type);
    private native int nativeIEInvertColors(long imageID, int type);

    private native int nativeIERotateImage(long imageID, float angle, OPRIEPoint pivot);

};
