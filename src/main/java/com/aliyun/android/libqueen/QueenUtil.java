package com.aliyun.android.libqueen;

import android.opengl.GLES20;
import android.util.Log;

public class QueenUtil {
    private final static String TAG = "queen";

    // Logs an error when called from a thread other than the engine's GL thread.
    public static void checkGlThread(QueenEngine effector) {
      long threadId = Thread.currentThread().getId();
      if (effector.getGlThreadId() != -1
      && effector.getGlThreadId() != threadId) {
            Log.e(TAG, "Queen API should be called under thread with gl context");
      }
    }

    /**
     * delete gl texture.
     * 删除纹理
     * @param texture 纹理id
     */
    public static void deleteTexture(int texture) {
        int[] textures = new int[] {
                texture
        };
        GLES20.glDeleteTextures(1, textures, 0);
    }
}
