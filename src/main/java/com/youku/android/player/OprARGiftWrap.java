/*
 * Wraps a SurfaceTexture in a Surface and reports each new frame to native code, along with the
 * stored size and the engine, scene and layer ids. The constructor starts a dedicated handler
 * thread, and frame-available callbacks run on it. SetWidth, SetHeight and SetOprSurfaceFlag
 * change the values that this callback reads. release frees the surface and then stops that
 * thread's looper.
 */
package com.youku.android.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public class OprARGiftWrap extends Surface {
    private static final String TAG = "OPR_v3_OprARGiftWrap";

    private Handler mHandler;

    int mEngineId = 0;
    int mSceneId = -1;
    int mLayerId = -1;
    int mWidth = 0;
    int mHeight = 0;
    /**
     * While false, frames still arrive on the handler thread but are not passed to native code.
     */
    boolean mSurfaceFlag = true;

    public OprARGiftWrap(SurfaceTexture surfaceTexture, int engineId, int sceneId, int layerId) {
        super(surfaceTexture);
        mEngineId = engineId;
        mSceneId = sceneId;
        mLayerId = layerId;
        HandlerThread thread = new HandlerThread(TAG,
                Process.THREAD_PRIORITY_DEFAULT);
        thread.start();

        mHandler = new Handler(thread.getLooper());

        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (mSurfaceFlag) {
                    notifyFrameAvailable(mWidth, mHeight, mEngineId, mSceneId, mLayerId);
                }
            }
        },mHandler);
    }

    @Override
    public void release() {
        super.release();
        // The main looper must never be quit; only the looper of the thread started in the
        // constructor is stopped.
        if (mHandler != null && Looper.getMainLooper() != mHandler.getLooper()) {
            mHandler.getLooper().quit();
        }
    }

    /**
     * Read by the handler thread at the next frame; width and height stay 0 until they are set.
     */
    public void SetWidth (int width){
        mWidth = width;
    }

    public void SetHeight (int height){
        mHeight = height;
    }

    public void SetOprSurfaceFlag (boolean flag){
        mSurfaceFlag = flag;
    }

    public void notifyFrameAvailable(int width, int height, int engineId, int sceneId, int layerId) {
        nativeNotifyARGiftAvailable(width, height, engineId,sceneId,layerId);
    }

    public native void nativeNotifyARGiftAvailable(int width, int height, int engineId,int sceneId,int layerId);
}
