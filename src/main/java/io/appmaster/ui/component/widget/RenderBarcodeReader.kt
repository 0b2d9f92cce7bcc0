/*
 * Renders a barcode-reader widget as a Compose box that hosts an inflated zxing
 * DecoratedBarcodeView, styled by the widget's margin, size, shadow, border and background
 * settings. Widget state comes from subscribeWidget3. The AndroidView update block consumes the
 * state's start and stop flags, resuming or pausing the camera preview and then clearing each
 * flag. Camera permission is requested on first composition. The view is resumed by the callback
 * passed to permissionState, by a lifecycle resume when permission is held, or directly when
 * permission already exists, and it is paused on lifecycle pause. Each decode is single-shot and
 * is handed to BarcodeReadListener.
 */
package io.appmaster.ui.component.widget

import android.Manifest
import android.view.View
import androidx.compose.foundation.background
import app.ui.render.BarcodeReadListener
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.BffWidgetLifecycleObserver
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.ViewfinderView
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.BffRoundedCornerShape
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderBarcodeReader() {
    val density = LocalContext.current.resources.displayMetrics.density
    // A null subscription makes the composable return early and draw nothing. Keying on this means
    // a new WidgetRenderData subscribes again.
    val state = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) } ?: return
    // The state holder is remembered, but its value is read on every recomposition, so widget
    // changes are picked up. The cast throws if the widget is not a BffBarcodeReader.
    val widget = remember(this) { state.widget }.value as BffBarcodeReader
    val enabled = remember(this) { state.enabled }
    val visible = remember(this) { state.visible }
    // There is no remember key here, so the colour is resolved once, from the first background,
    // for the life of this composition.
    val color = remember {
        colorTools.getColor(widget.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
    }

    val isBorderOnly = remember(widget.background) { widget.background.onlyColor() }
    // The value -1 by -1 marks a size that has not been measured yet.
    val size = remember { mutableStateOf(IntSize(-1, -1)) }
    // This is assigned inside AndroidView's update. The permission callback, lifecycle handlers
    // and LaunchedEffect reach the view through it, and all of them are no-ops while it is still
    // null.
    var barcodeView: DecoratedBarcodeView? = remember { null }
    val modifier = mainModifier.bffPadding(parentPadding, margin = widget.margin)
        .bffWidgetWidth(widget.width, parentWidth ?: -1, fillWidth, margin = widget.margin)
        .bffWidgetHeight(widget.height, parentHeight ?: -1, fillHeight, margin = widget.margin)
        .let {
            // The size is tracked only when the background is not border-only. It is converted
            // from pixels to dp, so 540 px at density 3.0 is stored as 180.
            if (!isBorderOnly) it.onSizeChanged(remember(density) {
                { s: IntSize -> size.value = IntSize((s.width / density).roundToInt(), (s.height / density).roundToInt()) }
            }) else it
        }
        .let { if (widget.shadow.isNotEmpty()) it.bffShadow(widget.shadow, colorTools, density, widget.border) else it }
        .clip(BffRoundedCornerShape(widget.border.radius))
        .bffClickable(widgetWrapper, viewModel, widget.clickable, bpsWidgetKey, defaultItemParams())
        .dashedBorder(widget.border, ColorTools.FallbackColor.PRIMARY, colorTools)
        .background(
            when {
                // A hidden background is drawn transparent; a visible one is drawn at half alpha
                // while the widget is disabled.
                widget.background.visible -> {
                    when {
                        enabled.value -> color
                        else -> color.copy(alpha = 0.5f)
                    }
                }
                else -> Color.Transparent
            }
        )

    // The lambda resumes the preview once the permission result arrives through permissionState.
    val cameraPermissionState = permissionState(arrayOf(Manifest.permission.CAMERA)) { barcodeView?.resume() }

    if (visible.value) {
        val detected = remember { mutableStateOf(false) }
        Box(modifier) {
            Box(
                Modifier.fillMaxSize().let {
                    if (BffBorderStyle.isDoubleBorder(widget.border.style)) {
                        // The 3 dp inset keeps the camera clear of the double border's inner line,
                        // which is drawn at a 1 dp inset below.
                        it.padding(3.dp)
                    } else {
                        it
                    }
                }
            ) {
                // The factory inflates the layout once. Update runs again after recompositions
                // that change state it reads, and each run looks up the views again and re-arms
                // decodeSingle.
                AndroidView(
                    factory = { View.inflate(it, R.layout.decorated_barcode_view, null) },
                    update = {
                        barcodeView = it.findViewById(R.id.barcode)
                        val viewfinderView: ViewfinderView? = it.findViewById(R.id.zxing_viewfinder_view)
                        trycatch {
                            // decodeSingle stops decoding after one result. The listener sends
                            // on_read with the decoded text and marks the viewfinder.
                            barcodeView?.decodeSingle { result ->
                                BarcodeReadListener(viewfinderView, this@RenderBarcodeReader).barcodeResult(result)
                                // This only records that a code was read; nothing in this block
                                // resets it.
                                detected.value = true
                            }
                        }
                        if (state.start.value) {
                            // The start flag is one-shot: resume the preview, clear the
                            // viewfinder's detected mark, then reset the flag so the next request
                            // can set it again.
                            barcodeView?.resume()
                            viewfinderView?.isDetected = false
                            state.start.value = false
                        }
                        if (state.stop.value) {
                            // The stop flag works the same way, but pauses the preview instead.
                            barcodeView?.pause()
                            viewfinderView?.isDetected = false
                            state.stop.value = false
                        }
                    }
                )
            }

            // Inner line of a double border, drawn over the whole outer box
            if (BffBorderStyle.isDoubleBorder(widget.border.style)) {
                Spacer(
                    Modifier.matchParentSize().padding(1.dp).bffBorder(
                        widget.border.width, widget.border.color,
                        ColorTools.FallbackColor.PRIMARY, colorTools, widget.border.radius
                    )
                )
            }
        }
    }
    // Ties the camera preview to the host lifecycle. A resume starts the camera only when
    // permission is already granted.
    BffWidgetLifecycleObserver(
        onPause = {
            barcodeView?.apply {
                pause()
            }
        },
        onResume = {
            if (cameraPermissionState.hasPermission) {
                barcodeView?.resume()
            }
        }
    )

    // Runs once when the widget enters composition. It asks for camera permission if it is
    // missing; otherwise it resumes the preview straight away.
    LaunchedEffect(Unit) {
        when {
            !cameraPermissionState.hasPermission -> {
                cameraPermissionState.launchPermissionRequest()
            }
            else -> {
                barcodeView?.resume()
            }
        }
    }
}
