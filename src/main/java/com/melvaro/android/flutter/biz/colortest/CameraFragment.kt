/*
 * Runs a camera preview for a face colour scan and reacts to face-detection callbacks. It shows an
 * error tip and clears loading in the shared view model when the face is missing, too small,
 * duplicated, out of frame or turned away; otherwise it hides the tip and sets loading. A shoot
 * event from the view model snapshots the frame, stops the camera, samples colour points, draws
 * them onto the image, caches it as a JPEG and switches the UI to the result frame. A result event
 * resumes scanning. initView must bind the camera to the root view before initObserver registers
 * the processor as a lifecycle observer.
 */
package com.melvaro.android.flutter.biz.colortest

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.mlkit.vision.face.Face
import com.melvaro.aiflow.facedetection.detector.mlkit.core.AnalyzeResult
import com.melvaro.aiflow.facedetection.detector.mlkit.core.Analyzer
import com.melvaro.aiflow.imageprocess.ImageUtils
import com.melvaro.android.flutter.biz.colortest.processor.FaceColorScanProcessor
import com.melvaro.android.flutter.biz.colortest.processor.FaceLandmarkerHelper
import com.melvaro.android.flutter.biz.colortest.processor.livestream.MLKLiveStreamProcessor
import com.melvaro.android.flutter.biz.colortest.view.ScannerLightView
import com.youku.common.util.ScreenUtil
import com.youku.eldedex.utils.SPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraFragment : Fragment(), FaceLandmarkerHelper.LandmarkerListener, Analyzer.OnAnalyzeListener<List<Face>> {

    companion object {
        private const val TAG = "CameraFragment"
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share its events and sampled
     * points.
     */
    private val faceColorViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FaceColorScanViewModel::class.java)
    }

    /**
     * This fragment is passed as the listener for both the landmarker path and the ML Kit stream.
     * The processor needs an attached context, and initView is its first use.
     */
    private val faceColorScanProcessor by lazy {
        FaceColorScanProcessor(
            requireContext(),
            this,
            MLKLiveStreamProcessor(this)
        )
    }

    private var flResult: View? = null
    private var ivResult: ImageView? = null
    private var tvTips: TextView? = null

    private var slvScanner: ScannerLightView? = null

    /**
     * Read once, on first access, with a default of false, so later changes to the preference are
     * not seen by this fragment instance.
     */
    private val isShowColorTestResultDialog by lazy { SPUtils.getBoolean("show_color_test_dialog", false) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initObserver()
    }

    private fun initObserver() {
        lifecycle.addObserver(faceColorScanProcessor)
        faceColorViewModel.apply {
            shootEvent.observe(viewLifecycleOwner) {
                // The snapshot is taken before the coroutine starts. A null snapshot drops the
                // shot with no tip or message.
                val bitmap = faceColorScanProcessor.liveStreamProcessor.snapshot()
                if (bitmap == null) {
                    return@observe
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    // The check and the set both run on the main thread, so a second shoot event
                    // that arrives while the first waits on disk IO is dropped.
                    if (isPhotoProcessing) return@launch
                    isPhotoProcessing = true
                    // Pausing and stopping the camera keeps detection callbacks from toggling the
                    // tip and loading state while the result is shown.
                    faceColorScanProcessor.paused = true
                    faceColorScanProcessor.stopCamera()
                    ivResult?.setImageBitmap(bitmap)
                    val points = faceColorScanProcessor.scanFaceColor(bitmap)
                    faceColorViewModel.points = points
                    Log.e(TAG, "points: $points")
                    val resultBitmap = faceColorScanProcessor.drawColorPoints2Bitmap(bitmap, points)
                    // Every shot overwrites the same color_test.jpg in the cache directory. Saving
                    // is skipped if the fragment has no context.
                    context?.let { context ->
                        context.cacheDir?.let { cacheDir ->
                            withContext(Dispatchers.IO) {
                                ImageUtils.saveBitmap(
                                    resultBitmap,
                                    "${cacheDir.absolutePath}/color_test.jpg",
                                    Bitmap.CompressFormat.JPEG
                                )
                            }
                        }
                    }
                    if (isShowColorTestResultDialog) {
                        showColorTestResultDialog(resultBitmap)
                    }
                    faceColorViewModel.setVisible(false)
                    slvScanner?.isGone = true
                    flResult?.isVisible = true
                    tvTips?.isGone = true
                    isPhotoProcessing = false
                }
            }
            // Scanning is restored without showing tvTips again; the tip reappears only when the
            // next error callback calls showFaceErrorTips.
            resultEvent.observe(viewLifecycleOwner) {
                faceColorScanProcessor.resume()
                slvScanner?.isVisible = true
                flResult?.isGone = true
            }
        }
    }


    private fun initView(view: View) {
        val root: ViewGroup = view.findViewById(R.id.fl_root)
        faceColorScanProcessor.initCameraViewBinder(root)
        flResult = view.findViewById(R.id.fl_result)
        ivResult = view.findViewById(R.id.iv_result)
        tvTips = view.findViewById(R.id.tv_tips)

        slvScanner = view.findViewById(R.id.slv_scanner)

    }

    /**
     * Read and written only inside main-dispatcher coroutines in the shoot handler.
     */
    private var isPhotoProcessing = false

    /**
     * Work is posted through lifecycleScope, so pending updates are cancelled once the fragment's
     * lifecycle is destroyed.
     */
    override fun onEmpty() {
        lifecycleScope.launch(Dispatchers.Main) {
            showFaceErrorTips(R.string.error_no_face)
        }
    }

    override fun onError(error: String, errorCode: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            showFaceErrorTips(R.string.error_no_face)
            // errorCode is ignored; the raw message is shown in a toast after the same no-face
            // tip.
            Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResults(resultBundle: FaceLandmarkerHelper.ResultBundle) {
        lifecycleScope.launch(Dispatchers.Main) {
            val faceOutOfPreview = faceColorScanProcessor.isFaceOutOfPreview(resultBundle)
            if (faceOutOfPreview) {
                showFaceErrorTips(R.string.error_no_face)
                return@launch
            }
            tvTips?.isGone = true
            faceColorViewModel.setLoading(true)
        }
    }

    /**
     * Unlike the landmarker callbacks, the analyzer callbacks update views directly on the thread
     * that calls them.
     */
    override fun onFailure(e: Exception?) {
        showFaceErrorTips(R.string.error_no_face)
    }

    override fun onSuccess(result: AnalyzeResult<List<Face>>) {
        val bitmap = result.bitmap
        if (bitmap == null) {
            showFaceErrorTips(R.string.error_no_face)
            return
        }
        // The analyzer result is the ML Kit faces found in the bitmap.
        val faces = result.value
        // A face counts only if its box is wider than 30% of the bitmap. For example, a
        // 1080-px-wide bitmap needs a box wider than 324 px, so small background faces are ignored
        // rather than reported as several faces.
        val filteredFaces = faces.filter { it.boundingBox.width().toFloat() / bitmap.width > 0.3 }
        if (filteredFaces.size > 1) {
            showFaceErrorTips(R.string.error_multi_face)
            return
        } else if (filteredFaces.isEmpty()) {
            showFaceErrorTips(R.string.error_no_face)
            return
        }
        // The checks run in order: face count, then out of preview, then deflection. The first
        // failure shows a tip and returns, and only a face that passes all of them sets loading.
        val face = filteredFaces.single()
        val faceOutOfPreview = faceColorScanProcessor.isFaceOutOfPreview(bitmap, face)
        if (faceOutOfPreview) {
            showFaceErrorTips(R.string.error_no_face)
            return
        }
        val faceDeflection = faceColorScanProcessor.isFaceOverDeflection(face)
        if (faceDeflection) {
            showFaceErrorTips(R.string.error_no_face)
            return
        }
        tvTips?.isGone = true
        faceColorViewModel.setLoading(true)
    }

    private fun showFaceErrorTips(@StringRes errorStrId: Int) {
        tvTips?.apply {
            // The tag stores the last string id, so the text is reloaded only when the error
            // changes. An untagged view counts as a different error, and visibility is forced on
            // either way.
            val isSameErrorTip = (tag as? Int)?.let { errorStrId == it } ?: false
            if (!isSameErrorTip) {
                val errorText = context?.getString(errorStrId)
                text = errorText
                tag = errorStrId
            }
            isVisible = true
        }

        // 预览或人脸识别出错时
        faceColorViewModel.setLoading(false)
    }

    private fun showColorTestResultDialog(bitmap: Bitmap) {
        val context = this.context ?: return
        // The image view is sized from the first two entries of ScreenUtil.getScreenSize, and the
        // dialog window then matches the parent.
        val imageView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ScreenUtil.getScreenSize(requireContext())[0],
                ScreenUtil.getScreenSize(requireContext())[1]
            )
        }
        Glide.with(imageView)
            .load(bitmap)
            .into(imageView)

        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            setContentView(imageView)
        }
        // The dialog is built first but shown only if the fragment is neither being removed nor
        // detached by the time the save completes.
        if (isRemoving || isDetached) return
        dialog.show()
    }
}
