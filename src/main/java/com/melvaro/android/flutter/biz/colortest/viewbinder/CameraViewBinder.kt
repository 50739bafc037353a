/*
 * Shows a front-camera preview and feeds camera frames to a supplied analyzer through CameraX.
 * bind inserts a PreviewView into the parent. refresh fetches the camera provider asynchronously
 * and, on the main thread, binds a preview and an image-analysis use case to the lifecycle owner.
 * bind must come first, because the PreviewView's surface provider is read when the binding runs.
 */
package com.melvaro.android.flutter.biz.colortest.viewbinder

import android.content.Context
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

class CameraViewBinder(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val executor: ExecutorService,
    val analyzer: ImageAnalysis.Analyzer
) : IViewBinder<Unit> {
    private var previewView: PreviewView? = null

    override fun refresh(data: Unit) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            CameraProviderCallback(
                cameraProviderFuture = cameraProviderFuture
            ), ContextCompat.getMainExecutor(context)
        )
    }

    override fun bind(parent: ViewGroup) {
        if (previewView == null) {
            previewView = PreviewView(parent.context)
        }

        // Index 0 puts the preview behind the parent's other children, so overlays added
        // afterwards draw on top of it.
        if(previewView?.parent == null){
            parent.addView(
                previewView,
                0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }


    override fun clear() {

    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun release() {
        // get blocks until the provider is available. The executor is then shut down and awaited
        // with no practical time limit, so it cannot run the analyzer again.
        ProcessCameraProvider.getInstance(context).get().unbindAll()
        previewView = null
        executor.shutdown()
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun unBind() {
        // This only detaches the camera use cases; the preview view and the executor stay usable
        // for a later refresh.
        ProcessCameraProvider.getInstance(context).get().unbindAll()
    }

    private inner class CameraProviderCallback(
        private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    ) : Runnable {
        override fun run() {
            val preview = Preview.Builder().build()
            val cameraSelector =
                CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build()
            val imageAnalysis = ImageAnalysis.Builder().build()

            // Frames are analyzed on the supplied executor, not on the main thread.
            imageAnalysis.setAnalyzer(executor, analyzer)

            preview.setSurfaceProvider(previewView?.surfaceProvider)

            // If binding fails, the exception is caught silently and the camera stays unbound.
            try {
                cameraProviderFuture.get().bindToLifecycle(
                    lifecycleOwner, cameraSelector, imageAnalysis, preview
                )
            } catch (e: Exception) {

            }
        }
    }
}
