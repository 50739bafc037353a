/*
 * Builds the colour-scan screen in code: a black frame with the camera fragment underneath, a top
 * column of close, title, description and tips, and a bottom row of shoot, retry and next. All
 * four buttons send their taps through a FaceColorScanClickListener made with this activity and an
 * action code. The activity-scoped view model drives the screen: its visible value swaps the texts
 * and which buttons show, and its loading value enables shooting.
 */
package com.melvaro.android.flutter.biz.colortest

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.melvaro.android.flutter.R

/**
 * The colour test drawn with plain views (FaceColorScanComposeActivity is the Compose one): the
 * camera (CameraFragment) under a title, a hint and the close, shoot, retry and next buttons
 * (FaceColorScanClickListener). "Next" hands the points to resultCallback and closes.
 */
class FaceColorScanActivity : AppCompatActivity() {

    /**
     * Scoped to this activity, so the same instance, with its visible and loading values, comes
     * back after a configuration change.
     */
    val viewModel: FaceColorScanViewModel by lazy {
        ViewModelProvider(this).get(FaceColorScanViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the analytics session that onDestroy closes under the same key; when handler is
        // null nothing is recorded.
        AnalyticsProxy.getInstance().handler?.startSessionForUt("page_tx_app_colorselfie", "tx_app.colorselfie", null)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val cameraContainer = FragmentContainerView(this)
        // The view is built in code and so has no layout id, but the fragment transaction below
        // needs one to find the container.
        cameraContainer.id = View.generateViewId()
        // Added first, so the FrameLayout draws the text column and the buttons over the camera.
        root.addView(cameraContainer, FrameLayout.LayoutParams(MATCH, MATCH))

        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        val title = text(R.string.scan_title, 20f)
        val desc = text(R.string.scan_desc, 14f)
        column.addView(button("×", FaceColorScanClickListener.ACTION_CLOSE), LinearLayout.LayoutParams(WRAP, WRAP))
        column.addView(title)
        column.addView(desc)
        // Unlike title and desc, the tips line keeps its text in both states.
        column.addView(text(R.string.scan_tips, 12f))
        root.addView(column, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.TOP))

        val actions = LinearLayout(this)
        actions.orientation = LinearLayout.HORIZONTAL
        actions.gravity = Gravity.CENTER
        val shoot = button(getString(R.string.take_photo_title), FaceColorScanClickListener.ACTION_SHOOT)
        val retry = button(getString(R.string.take_again), FaceColorScanClickListener.ACTION_RETRY)
        val next = button("→", ACTION_NEXT)
        actions.addView(shoot)
        actions.addView(retry)
        actions.addView(next)
        root.addView(actions, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM))
        setContentView(root)

        // While the camera is shown (visible) the user can shoot; afterwards only retry or go on.
        viewModel.visible.observe(this) { visible ->
            title.setText(if (visible) R.string.scan_title else R.string.take_photo_title)
            desc.setText(if (visible) R.string.scan_desc else R.string.take_again)
            shoot.visibility = if (visible) View.VISIBLE else View.GONE
            retry.visibility = if (visible) View.GONE else View.VISIBLE
            next.visibility = if (visible) View.GONE else View.VISIBLE
        }
        // Shooting is enabled only while loading holds true; false, or no value posted yet,
        // disables it.
        viewModel.loading.observe(this) { loading -> shoot.isEnabled = loading == true }

        // Only on first creation; after recreation the fragment manager restores the fragment it
        // held, and adding one here too would put a second camera on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(cameraContainer.id, CameraFragment(), "CameraFragment")
                .commit()
        }
    }

    override fun onDestroy() {
        AnalyticsProxy.getInstance().handler?.endSessionForUt("tx_app.colorselfie")
        super.onDestroy()
    }

    private fun text(resId: Int, size: Float): TextView {
        val view = TextView(this)
        view.setText(resId)
        view.textSize = size
        view.setTextColor(Color.WHITE)
        view.gravity = Gravity.CENTER_HORIZONTAL
        return view
    }

    private fun button(label: String, action: Int): TextView {
        val view = TextView(this)
        view.text = label
        view.textSize = 16f
        view.setTextColor(Color.WHITE)
        // 12 dp in pixels, truncated: at density 2.625 this is 31.5, so 31 px on each side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.setOnClickListener(FaceColorScanClickListener(this, action))
        return view
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /** Any action other than close, shoot and retry is the next step. */
        private const val ACTION_NEXT = 3

        /** Static, so it must be set before the screen opens; startActivity does that. */
        @JvmStatic
        var resultCallback: IFaceColorScanResult? = null

        /** Opens the screen; callback gets the colour points when the user goes on. */
        @JvmStatic
        fun startActivity(activity: Activity, callback: IFaceColorScanResult) {
            // Stored before launching, so it is already set when the screen starts; a second call
            // replaces the earlier callback.
            resultCallback = callback
            activity.startActivity(Intent(activity, FaceColorScanActivity::class.java))
        }
    }
}
