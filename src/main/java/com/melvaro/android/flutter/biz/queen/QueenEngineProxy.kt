package com.melvaro.android.flutter.biz.queen

import android.content.Context
import android.graphics.Bitmap
import android.opengl.EGL14
import android.util.Log
import com.aliyun.android.libqueen.QueenConfig
import com.aliyun.android.libqueen.QueenEngine
import com.aliyun.android.libqueen.Texture2D
import com.melvaro.android.flutter.biz.queen.params.IParamHolder
import java.nio.ByteBuffer

class QueenEngineProxy(var context: Context?) {

    var engine: QueenEngine? = null
    var paramHolder: IParamHolder? = null

    /**
     * Volatile so that writes from one thread are seen by readers on another.
     */
    @Volatile
    var processing: Boolean = false

    var texture: Texture2D? = null

    var outputTexture: Texture2D? = null
    var width = 0
    var height = 0
    var pixelBuffer: ByteBuffer? = null
    var bitmap: Bitmap? = null

    /**
     * The shared handle comes from the EGL context current on the calling thread. Returns null if
     * construction throws.
     */
    fun createQueenEngine(
        context: Context,
        withContext: Boolean = false,
        withNewGlThread: Boolean = false
    ): QueenEngine? {
        var engine: QueenEngine? = null
        try {
            val config = QueenConfig()
            config.withContext = withContext
            config.withNewGlThread = withNewGlThread
            if (withContext || withNewGlThread) {
                config.shareGlContext = EGL14.eglGetCurrentContext().nativeHandle
            }
            engine = QueenEngine(context, config)
        } catch (e: Exception) {
            Log.e("QueenEngineProxy", "createQueenEngine", e)
            engine = null
        }
        return engine
    }

    /**
     * Returns null when texture is null. The first non-null bitmap passed is cached and reused,
     * and later arguments are ignored.
     */
    fun renderBitmap(bitmap: Bitmap?): Bitmap? {
        texture?.run {
            d()
            // The pixel buffer is passed back in so that it can be reused across calls.
            pixelBuffer = this.g(pixelBuffer)
            pixelBuffer?.capacity()
            if (this@QueenEngineProxy.bitmap == null) {
                this@QueenEngineProxy.bitmap = bitmap
            }
            // A recycled bitmap can't be written to, so the copy is skipped, but the cached bitmap
            // is still returned.
            if (this@QueenEngineProxy.bitmap?.isRecycled == false) {
                pixelBuffer?.let {
                    this@QueenEngineProxy.bitmap?.copyPixelsFromBuffer(it)
                }
            }
            return this@QueenEngineProxy.bitmap
        }
        return null
    }

    companion object
}
