/*
 * Renders a V4 barcode reader widget as an embedded camera scanner and ties scanning to camera
 * permission, lifecycle events and one-shot start and stop commands. The widget is subscribed once
 * per render data, and its visible, start and stop states drive the composition. A shared
 * reference to the inner DecoratedBarcodeView is filled in by the AndroidView update block. The
 * lifecycle observers, the permission callback and the launch effect then use that reference to
 * pause or resume scanning.
 */
package io.appmaster.ui.component.v4

import android.Manifest
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.appmaster.sdk.entity.v4.widget.V4BarcodeReader
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.BffWidgetLifecycleObserver
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.v4Border
import io.appmaster.ui.util.ViewfinderView
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Composable
fun V4RenderData.RenderV4BarcodeReader() {
    // The subscription is keyed on this render data, so a new V4RenderData subscribes again. A
    // null result renders nothing.
    val widget = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
    if (widget != null) {
        // The widget model is read once per render data and cast; any value that is not a
        // V4BarcodeReader throws ClassCastException here.
        val barcodeReader = remember(this) { widget.widget }.value as V4BarcodeReader
        val enabled = remember(this) { widget.enabled }
        val visible = remember(this) { widget.visible }
        val backgroundIsNotTransparent = barcodeReader.getBackground().isNotEmpty()
        val context = LocalContext.current
        val density = context.resources.displayMetrics.density
        val size = remember { mutableStateOf(IntSize(-1, -1)) }
        // The reference starts empty on each composition and is set in the AndroidView update
        // block. Until then, every pause or resume made through the safe call does nothing.
        val barcodeView = Ref.ObjectRef<DecoratedBarcodeView?>()
        barcodeView.element = remember<DecoratedBarcodeView?> { null }
        var modifier = v4Modifier(mainModifier, barcodeReader, hideIfDisabled = false)
        // Only a non-empty background attaches a size listener, which stores the size in whole dp.
        // For example, 1080 px at density 2.75 gives 392.7, which rounds to 393.
        modifier = if (backgroundIsNotTransparent) {
            modifier.onSizeChanged {
                size.value = IntSize(
                    width = if (it.width == 0) 0 else (it.width / density).roundToInt(),
                    height = if (it.height == 0) 0 else (it.height / density).roundToInt()
                )
            }
        } else {
            modifier
        }
        // Requests the camera permission. The callback resumes scanning only when the reader is
        // set to auto start.
        val permissionState = permissionState(arrayOf(Manifest.permission.CAMERA)) {
            if (barcodeReader.autoStart) {
                barcodeView.element?.resume()
            }
        }
        // While the reader is hidden, the lifecycle observer and the scanner view are not
        // composed. The permission handling, the widget lifecycle observer and the launch effect
        // below still run.
        if (visible.value) {
            // This flag survives recomposition but is recreated as false if visibility turns off
            // and then on again.
            val isStarted = remember { mutableStateOf(false) }
            val lifecycleOwner = LocalLifecycleOwner.current
            // The effect is keyed on the lifecycle owner, so a new owner registers a new observer.
            // Scanning pauses on ON_PAUSE and again when this leaves composition.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        barcodeView.element?.pause()
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                    barcodeView.element?.pause()
                }
            }
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // A double border insets the scanner by 3 dp. Any other border style adds no
                // padding.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .then(if (barcodeReader.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The update block reads the start and stop states, so a change to either one
                    // reruns it. Each run reattaches the view reference, runs the starter again
                    // and handles any pending command.
                    AndroidView(
                        factory = BarcodeViewFactory,
                        update = {
                            barcodeView.element = it.findViewById(R.id.barcode)
                            val viewfinderView = it.findViewById<ViewfinderView>(R.id.zxing_viewfinder_view)
                            trycatch(content = BarcodeScannerStarter(
                                barcodeView,
                                barcodeReader,
                                isStarted,
                                viewfinderView,
                                this@RenderV4BarcodeReader
                            ))
                            if (widget.start.value) {
                                // A start command resumes the camera and clears the viewfinder's
                                // detected mark. The flag is then reset so the command acts only
                                // once.
                                barcodeView.element?.resume()
                                viewfinderView?.isDetected = false
                                widget.start.value = false
                            }
                            if (widget.stop.value) {
                                // A stop command pauses the camera, clears the detected mark and
                                // resets its flag the same way.
                                barcodeView.element?.pause()
                                viewfinderView?.isDetected = false
                                widget.stop.value = false
                            }
                        }
                    )
                    // The border is drawn as a separate layer over the scanner only for
                    // double-border styles.
                    if (barcodeReader.getBorder().style.isDoubleBorder) {
                        Spacer(modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .v4Border(
                                width = barcodeReader.getBorder().width,
                                color = colorTools.getComposeColor(barcodeReader.getBorder().color),
                                cornerRadius = barcodeReader.getRadius()
                            )
                        )
                    }
                }
            }
        }
        // Destroy pauses scanning. Resume restarts it whenever camera permission is held, even if
        // autoStart is off.
        BffWidgetLifecycleObserver(
            onDestroy = {
                barcodeView.element?.pause()
            },
            onResume = {
                if (permissionState.hasPermission) {
                    barcodeView.element?.resume()
                }
            }
        )
        // Runs once when this enters composition. Without permission, it only requests it. With
        // permission, it resumes scanning only when autoStart is set.
        LaunchedEffect(Unit) {
            when {
                !permissionState.hasPermission -> {
                    permissionState.launchPermissionRequest()
                }
                barcodeReader.autoStart -> {
                    barcodeView.element?.resume()
                }
            }
        }
    }
}
