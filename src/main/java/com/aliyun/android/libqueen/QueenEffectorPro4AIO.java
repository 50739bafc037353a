/*
 * Adapts QueenBeautyInterface calls onto a QueenEngine created by init. Each processing call first
 * saves the caller's framebuffer binding and viewport and lets the optional params holder write
 * settings into the engine. It then runs detection and rendering and restores the saved GL state.
 * For texture input, an engine-generated output texture is cached and rebuilt only when the input
 * texture id or its effective size changes. release drops the engine, that texture and the cache.
 * init must run before any processing, and processing needs a current GL context.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.Keep;

import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenImageFormat;

import java.nio.IntBuffer;

@Keep
public class QueenEffectorPro4AIO implements QueenBeautyInterface {

    /**
     * On every processing call this holder writes its parameters into the engine; when it is null,
     * that step is skipped.
     */
    private IBeautyParamsHolder mIParamsHolder;
    private QueenEngine mQueenEngine;

    /**
     * This texture is owned here: on an input change or on release, its c() is called and the
     * reference is cleared.
     */
    private Texture2D mOutTexture2D;

    /**
     * Cache of the last input. For OES input, width and height are stored already swapped, and
     * release resets all three values to 0.
     */
    private int mLastInputTextureId;
    private int mLastInputW;
    private int mLastInputH;
    /**
     * A 4x4 identity used for OES input when the caller passes no matrix.
     */
    private final float[] IDENTITY_MATRIX = new float[] {
        1.0F, 0.0F, 0.0F, 0.0F,
        0.0F, 1.0F, 0.0F, 0.0F,
        0.0F, 0.0F, 1.0F, 0.0F,
        0.0F, 0.0F, 0.0F, 1.0F
    };

    /**
     * Copies each field one by one, so a field added to the aio config is ignored until it is
     * copied here.
     */
    private QueenConfig createConfigFromAioConfig(
        com.aliyun.android.libqueen.aio.QueenConfig srcConfig)
    {
        QueenConfig config = new QueenConfig();
        config.countryCode = srcConfig.countryCode;
        config.cachePath = srcConfig.cachePath;
        config.withContext = srcConfig.withContext;
        config.withNewGlThread = srcConfig.withNewGlThread;
        config.toScreen = srcConfig.toScreen;
        config.resDir = srcConfig.resDir;
        config.enableStats = srcConfig.enableStats;
        config.enableDebugLog = srcConfig.enableDebugLog;
        config.extraInfo = srcConfig.extraInfo;
        config.shareGlContext = srcConfig.shareGlContext;
        config.licenseKey = srcConfig.licenseKey;
        config.licenseFile = srcConfig.licenseFile;
        config.licenseVer = srcConfig.licenseVer;
        config.algInputMode = srcConfig.algInputMode;
        return config;
    }

    private void updateInputTextureIfNeed(int textureID, int textureW, int textureH,
        boolean isOES)
    {
        // OES input swaps width and height. A 1280x720 OES texture is treated as 720x1280 for the
        // input, the output texture and the viewport.
        int w = isOES ? textureH : textureW;
        int h = isOES ? textureW : textureH;
        // Any change of id or effective size rebuilds the output texture. An unchanged frame skips
        // all of this engine setup.
        if (mLastInputTextureId != textureID || mLastInputW != w || mLastInputH != h)
        {
            if (mOutTexture2D != null)
            {
                mOutTexture2D.c();
                mOutTexture2D = null;
            }
            mQueenEngine.setInputTexture(textureID, w, h, isOES);
            Texture2D out = mQueenEngine.autoGenOutTexture(true);
            mOutTexture2D = out;
            // The new texture's c value is handed to the engine as the output target, and the
            // processing calls return it on success.
            mQueenEngine.updateOutTexture(out.c, w, h, true);
            mQueenEngine.setScreenViewport(0, 0, w, h);
            mLastInputTextureId = textureID;
            mLastInputW = w;
            mLastInputH = h;
        }
    }

    public void enableDebugMode() {
        if (mQueenEngine != null) {
            mQueenEngine.enableDebugLog();
        }
    }

    public void init(Context context) {
        init(context, 0);
    }

    /**
     * Only a positive glContext is shared, with withContext set. The 0 passed by init(Context)
     * keeps the default config.
     */
    public void init(Context context, long glContext) {
        try {
            QueenConfig config = new QueenConfig();
            if (glContext > 0) {
                config.shareGlContext = glContext;
                config.withContext = true;
            }
            mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, com.aliyun.android.libqueen.aio.QueenConfig srcConfig)
    {
        try {
            QueenConfig config = createConfigFromAioConfig(srcConfig);
            mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int onProcessBuffer(byte[] data, @QueenImageFormat int format, byte[] out, int textureWidth, int textureHeight)
    {
        // All three detection switches are 0.
        return onProcessBuffer(data, format, out, textureWidth, textureHeight, 0, 0, 0);
    }

    public int onProcessBuffer(
        byte[] data, @QueenImageFormat int format, byte[] out,
        int textureWidth, int textureHeight,
        int human_detect_on, int segment_detect_on, int body_detect_on)
    {

        // The caller's framebuffer binding and viewport are saved here and restored after the
        // engine runs, so the caller's drawing state is unchanged on return.
        int[] drawFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(drawFrameBuffer));
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        mQueenEngine.setSegmentInfoFlipY(true);
        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }
        // Returns the engine's result unchanged. A format other than 0, 2 or 4 is sent as 1.
        int outType = mQueenEngine.processBufferData(data, out, getQueenFormat(format), textureWidth, textureHeight, 0,
            human_detect_on, segment_detect_on, body_detect_on);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, drawFrameBuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        return outType;
    }

    public int onProcessTexture(int textureId, boolean isOES, float[] matrix,
        int textureWidth, int textureHeight, int humanOn, int faceOn, int bodyOn)
    {
        int[] drawFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(drawFrameBuffer));
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int outTextureId = textureId;
        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }
        // Runs before detection and rendering, so the engine draws into an output texture sized
        // for this input.
        updateInputTextureIfNeed(textureId, textureWidth, textureHeight, isOES);
        mQueenEngine.setSegmentInfoFlipY(true);
        mQueenEngine.updateInputTextureBufferAndRunAlg(humanOn, faceOn, bodyOn, false);

        int ret;
        // OES input without a matrix gets the identity. Non-OES input without a matrix goes
        // through render() instead.
        if (matrix == null && isOES)
        {
            matrix = IDENTITY_MATRIX;
        }
        if (matrix != null) {
            ret = mQueenEngine.renderTexture(matrix);
        } else {
            ret = mQueenEngine.render();
        }

        // Only a result of 0 returns the output texture. Otherwise the input texture id is
        // returned, so the caller still has a frame to show.
        if (ret == 0) {
            outTextureId = mOutTexture2D.c;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, drawFrameBuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        return outTextureId;
    }

    /**
     * Follows the same flow as onProcessTexture, but detection runs on the CPU buffer in the given
     * format while rendering uses the texture. Here the flip flag is set before the input texture
     * update.
     */
    public int onProcessTextureAndBuffer(
        int textureId, boolean isOES,
        float[] matrix, int textureWidth, int textureHeight,
        int human_detect_on, int segment_detect_on, int body_detect_on,
        byte[] data, @QueenImageFormat int format)
    {

        int[] drawFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(drawFrameBuffer));
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int outTextureId = textureId;
        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }
        mQueenEngine.setSegmentInfoFlipY(true);
        updateInputTextureIfNeed(textureId, textureWidth, textureHeight, isOES);
        mQueenEngine.updateInputDataAndRunAlg(data,
            getQueenFormat(format), textureWidth, textureHeight, 0,
            human_detect_on, segment_detect_on, body_detect_on);

        int ret;
        if (matrix == null && isOES)
        {
            matrix = IDENTITY_MATRIX;
        }
        if (matrix != null) {
            ret = mQueenEngine.renderTexture(matrix);
        } else {
            ret = mQueenEngine.render();
        }

        if (ret == 0) {
            outTextureId = mOutTexture2D.c;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, drawFrameBuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        return outTextureId;
    }

    // Maps the AIO image format to the engine's format id; unknown formats map to 1.
    private int getQueenFormat(@QueenImageFormat int format) {
        switch (format) {
            case 0:
                return 0;
            case 2:
                return 2;
            case 4:
                return 4;
        }
        return 1;
    }

    /**
     * The cache is zeroed so that, after a new init, the first texture call rebuilds the output
     * texture.
     */
    public void release()
    {
        if (mQueenEngine != null)
        {
            mQueenEngine.release();
            mQueenEngine = null;
        }
        if (mOutTexture2D != null)
        {
            mOutTexture2D.c();
            mOutTexture2D = null;
        }
        mLastInputTextureId = mLastInputW = mLastInputH = 0;
    }

    /**
     * Passing null stops parameter writes on later processing calls.
     */
    public void setBeautyParams(IBeautyParamsHolder iParamsHolder)
    {
        mIParamsHolder = iParamsHolder;
    }
}
