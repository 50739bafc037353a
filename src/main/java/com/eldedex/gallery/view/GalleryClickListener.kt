/*
 * Routes a click by action code: 0 reports a close event, gives the gallery's pick callback an
 * empty list and finishes the activity, while any other code calls the selection fragment's
 * confirm handler.
 */
package com.eldedex.gallery.view

import android.view.View
import com.eldedex.gallery.ananlytics.AnalyticsProxy

class GalleryClickListener(private val host: Any, private val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            // The host must match the action: 0 needs a GalleryActivity and other codes need a
            // GallerySelectionFragment, or the cast throws.
            0-> (host as GalleryActivity).apply {
                AnalyticsProxy.getInstance().sendClickEvent("page_tx_app_album", null, "tx_app.album.action.close", null, null, null)
                GalleryActivity.pickResultCallback?.onResult(emptyList())
                finish()
            }
            else->(host as GallerySelectionFragment).onConfirmClick()
        }
    }
}
