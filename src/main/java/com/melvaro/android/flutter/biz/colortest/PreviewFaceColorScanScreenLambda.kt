/*
 * Shows the scan screen in a preview, with a remembered view model and no result callback.
 */
package com.melvaro.android.flutter.biz.colortest

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun previewFaceColorScanScreen() {
    val viewModel = remember {
        FaceColorScanViewModel()
    }
    faceColorScanScreen(viewModel, null)
}
