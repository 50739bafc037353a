/*
 * Handles clicks on the face colour scan screen, choosing what to do from the action code fixed at
 * construction. It works through the activity's view model and the activity's static result
 * callback. Action codes 0 to 2 are named below; any other code counts as "next".
 */
package com.melvaro.android.flutter.biz.colortest

import android.view.View
import com.eldedex.gallery.ananlytics.AnalyticsProxy

class FaceColorScanClickListener(
    private val activity: FaceColorScanActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            ACTION_CLOSE -> {
                activity.finish()
            }

            ACTION_SHOOT -> {
                // A shot is requested only while loading is true; when loading is false or not yet
                // set, the click does nothing.
                if (activity.viewModel.loading.value == true) {
                    activity.viewModel.mutableShootEvent.value = Unit
                }
            }

            ACTION_RETRY -> {
                // Retry makes the view visible again before posting the result event, so observers
                // of that event see the restored visibility.
                activity.viewModel.setVisible(true)
                activity.viewModel.mutableResultEvent.value = Unit
            }

            else -> { // 下一步
                AnalyticsProxy.getInstance().sendClickEvent(
                    "page_tx_app_colorselfie", null, "tx_app.colorselfie.action.next", null, null, null
                )

                activity.cacheDir.absolutePath

                // The callback is static and may be null; the points are then dropped and the
                // activity still finishes.
                val callback = FaceColorScanActivity.resultCallback
                if (callback != null) {
                    callback.onResult(activity.viewModel.points)
                }

                activity.finish()
            }
        }
    }

    companion object {
        const val ACTION_CLOSE = 0
        const val ACTION_SHOOT = 1
        const val ACTION_RETRY = 2
    }
}
