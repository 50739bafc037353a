/*
 * Builds the Compose UI for a face color scan screen: a back arrow, a circular camera preview
 * hosted in a fragment, title and hint texts, and an action area. The screen reads two LiveData
 * values from FaceColorScanViewModel. `visible` switches between the scanning state (shutter image
 * and tips) and the after-shot state (retake and continue buttons), and `loading` picks the
 * shutter image. User actions go back through the view model by setting `mutableShootEvent` or
 * `mutableResultEvent`, or by passing `model.points` to the result callback before the activity
 * finishes. `rememberActivity` supplies the host Activity, or null in previews and non-Activity
 * contexts, so `finish` calls do nothing there.
 */
package com.melvaro.android.flutter.biz.colortest

import android.app.Activity
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.eldedex.gallery.ananlytics.AnalyticsProxy

@Composable
fun backView() {
    // In a preview, or when the context is not an Activity, this is null and the `?.` in `onClick`
    // skips `finish`.
    val activity = rememberActivity()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(6.dp))
        // The 36x44 dp box minus 6 dp padding on each side leaves a 24x32 dp drawing area.
        // Clicking it shows no ripple and finishes the host activity.
        Image(
            painter = painterResource(id = R.mipmap.tx_av_back),
            contentDescription = "back",
            modifier = Modifier
                .width(36.dp)
                .height(44.dp)
                .padding(6.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {
                        activity?.finish()
                    }
                )
        )
    }
}

@Composable
fun cameraView() {
    // The outer box draws a 3 dp white ring inset 46 dp from each screen edge. The inner 3 dp
    // horizontal padding keeps the clipped preview inside that ring.
    Box(
        modifier = Modifier
            .padding(start = 46.dp, end = 46.dp)
            .border(3.dp, Color.White, CircleShape),
    ) {

        Box(
            modifier = Modifier
                .padding(start = 3.dp, end = 3.dp),
        ) {
            // Full width with `aspectRatio(1f)` gives a square, and clipping it to `CircleShape`
            // turns the preview into a circle.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(CircleShape),
            ) {
                // In inspection mode no fragment or container is created, so the circle shows only
                // what lies behind it.
                if (!LocalInspectionMode.current) {
                    // `remember` keeps one CameraFragment instance across recompositions. The
                    // factory below runs only when the AndroidView enters composition.
                    val fragment = remember { CameraFragment() }
                    // The camera preview is a fragment hosted in a container view
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { context ->
                            FragmentContainerView(context).apply {
                                // FragmentTransaction.add places the fragment by container id, so
                                // the container needs a unique id. A CameraFragment restored after
                                // recreation still points at its old container id, so the same
                                // transaction removes it. If the context is not a
                                // FragmentActivity, nothing is added and the container stays
                                // empty.
                                id = View.generateViewId()
                                (context as? FragmentActivity)
                                    ?.supportFragmentManager
                                    ?.let { fm -> fm.beginTransaction().apply { fm.findFragmentByTag("CameraFragment")?.let { remove(it) } } }
                                    ?.add(id, fragment, "CameraFragment")
                                    ?.commit()
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun faceColorScanScreen(
    viewModel: FaceColorScanViewModel,
    result: IFaceColorScanResult?,
) {
    // Before the LiveData emits, `visible` reads as true, so the first frame shows the scanning
    // state.
    val visible by viewModel.visible.observeAsState(true)
    Box(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        // The background image is scaled with `Fit` and centered, and it is drawn first so the
        // column sits on top of it.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.mipmap.tx_av_bg),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            backView()
            Spacer(Modifier.height(85.dp))
            cameraView()
            // The title and subtitle switch string resources with `visible`: scan texts while
            // scanning, and take-photo and take-again texts afterwards.
            Text(
                modifier = Modifier.padding(top = 21.dp),
                text = stringResource(id = if (visible) { R.string.scan_title } else { R.string.take_photo_title }),
                fontSize = 16.sp,
                color = Color(34, 34, 34),
            )
            Text(
                modifier = Modifier.padding(top = 6.dp),
                text = stringResource(id = if (visible) { R.string.scan_desc } else { R.string.take_again }),
                fontSize = 14.sp,
                color = Color(102, 102, 102),
            )

            // The scanning state uses a 15 dp spacer, the tips row and an 18 dp spacer. The other
            // state uses a single 53 dp spacer in place of that block.
            if (visible) {
                Spacer(modifier = Modifier.height(15.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Image(
                        modifier = Modifier.size(14.dp).align(Alignment.CenterVertically).padding(top = 1.dp),
                        contentDescription = "scan tips",
                        painter = painterResource(id = R.mipmap.tx_av_tips),
                    )
                    Text(
                        modifier = Modifier.padding(start = 3.dp)
                            .align(Alignment.CenterVertically),
                        text = stringResource(id = R.string.scan_tips),
                        fontSize = 14.sp,
                        color = Color(0xff, 0x7b, 0xa3, 0xff),
                    )
                }

                Spacer(modifier = Modifier.height(18.dp))
            } else {
                Spacer(modifier = Modifier.height(53.dp))
            }

            operationView(viewModel, result)
        }
    }
}

@Composable
fun operationView(model: FaceColorScanViewModel, result: IFaceColorScanResult?) {
    val activity = rememberActivity()
    val visible by model.visible.observeAsState(true)
    // This view observes `visible` itself rather than taking it from the caller. `loading` chooses
    // the shutter image and also gates whether a click sets `mutableShootEvent`.
    val isEnableTakePhoto by model.loading.observeAsState(false)
    if (visible) {
        // Shutter button, 116 dp square with no click ripple. It shows the loading image or the
        // normal image depending on `loading`.
        Image(
            modifier = Modifier
                .size(116.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        if (!isEnableTakePhoto) {
                            return@clickable
                        }
                        model.mutableShootEvent.value = Unit
                    }
                ),
            painter = painterResource(id = if (isEnableTakePhoto) { R.mipmap.tx_av_try_loading } else { R.mipmap.tx_av_try_bg }),
            contentDescription = "take photo",
        )
    } else {
        // After-shot state: two buttons of equal weight, each 52 dp tall, split the row inside 21
        // dp side padding with a 9 dp gap.
        Row(
            modifier = Modifier.padding(horizontal = 21.dp).height(52.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Retake first sets `visible` back to true, which returns the whole screen to the
            // scanning layout, and then emits `mutableResultEvent`.
            Box(
                modifier = Modifier.height(52.dp)
                    .background(Color.White, CircleShape)
                    .border(0.5.dp, Color(0xeb, 0xeb, 0xeb), CircleShape)
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            model.setVisible(true)
                            model.mutableResultEvent.value = Unit
                        }
                    )) {

                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "重拍",
                    fontSize = 16.sp,
                    color = Color(61, 61, 61),
                )
            }
            Spacer(modifier = Modifier.width(9.dp))

            // This is sent once each time this branch enters composition, not on recomposition.
            LaunchedEffect(Unit) {
                // This uses the same page and action ids as the click event below, so exposures
                // and clicks of the continue button are logged under one key.
                AnalyticsProxy.getInstance().sendExposeEvent(
                    "page_tx_app_colorselfie",
                    null,
                    "tx_app.colorselfie.action.next",
                    null,
                    null,
                    null
                )
            }

            Box(
                modifier = Modifier.height(52.dp)
                    .background(Color(0xff, 0x34, 0x64, 0xff), CircleShape)
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            activity?.run {
                                // The click is logged before the result is delivered and the
                                // activity finishes. With a null activity, neither logging nor
                                // delivery happens.
                                AnalyticsProxy.getInstance().sendClickEvent(
                                    "page_tx_app_colorselfie",
                                    null,
                                    "tx_app.colorselfie.action.next",
                                    null,
                                    null,
                                    null
                                )
                                val path = cacheDir.absolutePath
                                // `result` may be null, as in the preview, and then no points are
                                // delivered. The activity still finishes.
                                result?.onResult(model.points)
                                // Finishing comes after `onResult`, so the callback receives
                                // `model.points` while the activity is still alive.
                                finish()
                            }
                        }
                    )) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "继续测试",
                    fontSize = 16.sp,
                    color = Color.White,
                )
            }
        }
    }
}

@Composable
fun rememberActivity(): Activity? {
    // Only a context that is itself an Activity is returned. A context that wraps an Activity is
    // not unwrapped and gives null.
    val context = LocalContext.current
    val inspect = LocalInspectionMode.current
    // Keyed on both the context and inspection mode, so the result is recomputed only when either
    // one changes.
    return remember(context, inspect) {
        if (inspect || context !is Activity) {
            null
        } else {
            context
        }
    }
}
