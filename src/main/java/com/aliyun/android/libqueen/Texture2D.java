package com.aliyun.android.libqueen;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.aliyun.android.libqueen.node.BaseHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Pairs a GL texture id with a native handle. The GL texture is deleted on clear only when this
 * object generated it (ownsTexture).
 */
public class Texture2D extends BaseHandle {

    public boolean ownsTexture;
    public int textureId;
    public int textureTarget;

    /**
     * create Texture2D
     * @param nativeContext GPU context
     */
    public Texture2D(long nativeContext) {
        textureId = -1;
        textureTarget = -1;
        ownsTexture = true;
        this.nativeContext = nativeContext;
    }

    @Override
    public void clearHandle() {
        // Zero is never a generated texture name and -1 marks "none", so only a real id is
        // deleted. Wrapped textures are left to the caller.
        if (ownsTexture && textureId > 0) {
            QueenUtil.deleteTexture(textureId);
            textureId = -1;
        }
        if (isValid()) {
            nRelease(nativeHandle);
        }
        nativeHandle = 0;
    }

    /**
     * get texture size
     * @return texture width and height
     */
    public Point getSize() {
        checkValid();
        int[] size = new int[2];
        nGetSize(nativeHandle, size);
        Point point = new Point();
        point.set(size[0], size[1]);
        return point;
    }

    /**
     * wrap texture from opengl/texture id
     * @param textureId id of texture
     * @param width texture width
     * @param height texture height
     * @param isOes whether the texture is an external OES texture
     * @return success
     */
    public boolean wrapTexture(int textureId, int width, int height, boolean isOes) {
        // Runs before any field changes so the previous texture is released under its old
        // ownsTexture value. ownsTexture is set false only after that.
        clearHandle();
        textureTarget = GLES20.GL_TEXTURE_2D;
        if (isOes) {
            textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        this.textureId = textureId;
        nativeHandle = nInit(nativeContext,  textureId, isOes);
        ownsTexture = false;
        nSetSize(nativeHandle, width, height);
        return nativeHandle != 0;
    }

    /**
     * load bitmap to texture
     * @param bitmap bitmap to texture
     * @return success or not
     */
    public boolean loadBitmap(Bitmap bitmap) {
        // If nInit fails, textureId and ownsTexture are still set, so a later clearHandle deletes
        // the generated texture.
        clearHandle();
        int []tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureTarget = GLES20.GL_TEXTURE_2D;
        textureId = tex[0];
        nativeHandle = nInit(nativeContext, textureId, false);
        ownsTexture = true;
        boolean success = nativeHandle != 0;
        if (!success) {
            return false;
        }
        return uploadBitmap(bitmap);
    }

    /**
     * read pixels from texture
     * @param buffer buffer to reuse, replaced if null or of the wrong capacity
     * @return buffer holding the RGBA pixels
     */
    public ByteBuffer readPixels(ByteBuffer buffer) {
        checkValid();
        Point pt = getSize();
        int px = pt.x;
        int py = pt.y;
        // Four bytes per RGBA pixel, e.g. 640x480 gives 1,228,800 bytes. A passed buffer is reused
        // only when its capacity matches exactly.
        int size = px * py * 4;
        if (buffer == null || size != buffer.capacity()) {
            buffer = ByteBuffer.allocateDirect(size);
        }
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        // Pixels are read only when nBeginRead returns true, but nEndRead always runs. Otherwise
        // the buffer keeps its previous contents, or zeros if newly allocated.
        boolean isLock = nBeginRead(nativeHandle);
        if (isLock) {
            GLES20.glReadPixels(0, 0, px, py, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        nEndRead(nativeHandle);
        buffer.rewind();
        return buffer;
    }

    /**
     * update bitmap to texture
     * @param bitmap bitmap to texture
     * @return success or not
     */
    public boolean uploadBitmap(Bitmap bitmap) {
        checkValid();
        checkValid();
        nActive(nativeHandle, 0);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap with no pixels uploads nothing and returns false.
        if (w * h == 0) {
            return false;
        }
        int[] param = new int[1];
        // Saved here and restored after the upload, so later uploads in this GL context keep their
        // alignment.
        GLES20.glGetIntegerv(GLES20.GL_UNPACK_ALIGNMENT, param, 0);
        int align = 1;
        // Alignment follows bytes per pixel. Unlisted configs fall back to 1, which accepts any
        // row length.
        switch (bitmap.getConfig()) {
            default:
            case ALPHA_8:
                align = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                align = 2;
                break;
            case RGBA_F16:
                align = 8;
                break;
            case ARGB_8888:
                align = 4;
                break;
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, align);
        GLUtils.texImage2D(textureTarget, 0, bitmap, 0);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, param[0]);
        // Recorded after the upload so getSize and readPixels use the bitmap's dimensions.
        nSetSize(nativeHandle, bitmap.getWidth(), bitmap.getHeight());
        return true;
    }

    private native long nInit(long nativeContext, int textureId, boolean isOes);

    private native void nRelease(long nativeObj);

    private native void nActive(long nativeObj, int index);

    private native boolean nBeginRead(long DSTTexture);

    private native void nEndRead(long nativeObj);

    private native void nGetSize(long nativeObj, int[] value);

    private native void nSetSize(long nativeObj, int width, int height);

}
