/*
 * Hosts the Compose face colour scan screen and ties it to a FaceColorScanViewModel and an
 * analytics page session. The static callback set by startActivity is passed into the screen,
 * which is where colour points are delivered. The session started in onCreate is ended in
 * onDestroy with the same page key.
 */
package com.melvaro.android.flutter.biz.colortest

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.tcbasecommon.utils.StatusBarUtil

class FaceColorScanComposeActivity : AppCompatActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(FaceColorScanViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent with light styling before super.onCreate runs, ahead
        // of any content being set.
        StatusBarUtil.applyStatusBarColor(window, Color.TRANSPARENT, 0f)
        StatusBarUtil.setLightStatusBar(this, true)

        super.onCreate(savedInstanceState)

        // 页面曝光打点
        AnalyticsProxy.getInstance().handler?.startSessionForUt("page_tx_app_colorselfie", "tx_app.colorselfie", null)

        setContent {
            // The callback is read from the companion when the content is composed, so a later
            // startActivity call replaces it for new compositions.
            faceColorScanScreen(viewModel, resultCallback)
        }
    }

    override fun onDestroy() {
        // This ends the session opened in onCreate; the analytics handler may be null, and then
        // both calls are skipped.
        AnalyticsProxy.getInstance().handler?.endSessionForUt("tx_app.colorselfie")
        super.onDestroy()
    }

    companion object {
        /**
         * It is shared by every instance of this activity, and it is not cleared when the activity
         * is destroyed.
         */
        var resultCallback: IFaceColorScanResult? = null

        /** Opens the screen; callback gets the colour points when the user goes on. */
        @JvmStatic
        fun startActivity(activity: Activity, callback: IFaceColorScanResult) {
            // The callback is stored before the intent is sent, so it is already set when the new
            // activity creates its content.
            resultCallback = callback
            activity.startActivity(Intent(activity, FaceColorScanComposeActivity::class.java))
        }
    }
}
