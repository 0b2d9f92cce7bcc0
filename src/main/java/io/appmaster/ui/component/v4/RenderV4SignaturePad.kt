/*
 * Renders a signature-pad widget as a Compose composable that hosts a native SignaturePad view
 * inside V4BackgroundBox. It subscribes to the widget through the view model and reads its config,
 * enabled, visible and reload states from the subscription. The native pad view is created once
 * and stored on the subscription, so it survives recomposition and later renders reuse it. On top
 * of the pad it stacks an optional clear icon and, for double borders, an inner border layer.
 */
package io.appmaster.ui.component.v4

import android.view.View
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.v4.widget.V4SignaturePad
import io.appmaster.sdk.entity.v4.widget.V4SignaturePadButtonPlacement
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.V4Icon
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import kotlin.math.roundToInt

@Composable
fun V4RenderData.RenderSignaturePad() {

    // If the subscription comes back null the composable returns at once and emits nothing;
    // remember(this) keeps one subscription per render data.
    val subscribedWidget =
        remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
            ?: return
    // The holder is remembered but its value is read on every recomposition, so config changes
    // show up; the cast throws if the subscribed widget is not a V4SignaturePad.
    val v4SignaturePad =
        remember(this) { subscribedWidget.widget }.value as V4SignaturePad
    val enabled = remember(this) { subscribedWidget.enabled }
    val visible = remember(this) { subscribedWidget.visible }
    val reload = remember(subscribedWidget) { subscribedWidget.reload }

    val context = LocalContext.current

    // Create the signature pad view once
    if (subscribedWidget.signaturePad.value == null) {
        // The effect runs once while the pad is missing, so the first composition draws the box
        // without a pad; storing the view then triggers a recomposition that shows it.
        LaunchedEffect(Unit) {
            subscribedWidget.signaturePad.value = SignaturePad(context, null).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    val background = v4SignaturePad.background

    // True when getBackground() is empty, and only then is the view size skipped; it is recomputed
    // when the background field changes.
    val defaultBackgroundUI = remember(background) { v4SignaturePad.getBackground().isEmpty() } //custom or default
    val density = context.resources.displayMetrics.density
    // View size in dp
    val viewSize = remember { mutableStateOf<IntSize>(IntSize(-1, -1)) }

    ///////////////
    // Update box properties
    ///////////////

    // Generate widget modifier
    val modifier = mainModifier.v4Modifier(
        widget = v4SignaturePad,
    )
        .then(
            if (!defaultBackgroundUI) {
                // Converts pixels to dp for the background box, for example a width of 1080 px at
                // density 2.75 gives 393 dp; remember(density) keeps the same lambda across
                // recompositions.
                Modifier.onSizeChanged(
                    remember(density) {
                        { size: IntSize ->
                            // Save view size
                            viewSize.value = IntSize(
                                size.width.let { w -> if (w == 0) 0 else (w / density).roundToInt() },
                                size.height.let { h -> if (h == 0) 0 else (h / density).roundToInt() },
                            )
                        }
                    },
                )
            } else {
                // With the default background the size is never measured and stays IntSize(-1,
                // -1).
                Modifier
            },
        )

    ///////////////
    // Create box
    ///////////////
    if (visible.value) {
        // When hidden nothing is emitted, but the pad view stays stored on the subscription with
        // its drawing.
        V4BackgroundBox(
            background = v4SignaturePad.getBackground(),
            backgroundColor = v4SignaturePad.getBackgroundColor(),
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = modifier,
            contentModifier = Modifier.baseModifier(
                 widget = v4SignaturePad,
            ),
            size = viewSize.value,
            reload = reload.value,
        ) {
            (subscribedWidget.signaturePad.value as? SignaturePad)?.let { signaturePad ->
                val signaturePadMod = Modifier
                    .fillMaxSize()
                    .then(
                        if (v4SignaturePad.getBorder().style.isDoubleBorder) {
                            // The 3 dp inset keeps the drawing area inside the inner border that
                            // the spacer below draws at 1 dp.
                            Modifier.padding(3.dp)
                        } else {
                            Modifier
                        },
                    )
                // The factory hands back the existing view rather than building one; update runs
                // the configurator on each recomposition.
                AndroidView(
                    factory = SignaturePadFactory(signaturePad),
                    modifier = signaturePadMod,
                    update = SignaturePadConfigurator(
                        widget = v4SignaturePad,
                        bffWidget = subscribedWidget,
                        data = this@RenderSignaturePad,
                    ),
                )
            }
            // Emitted after the pad so the icon stacks above it in the box.
            if (v4SignaturePad.showClearButton) {
                V4Icon(
                    name = v4SignaturePad.clearButtonIcon,
                    color = v4SignaturePad.buttonIconColor,
                    colorTools = colorTools,
                    modifier = Modifier
                        .padding(4.dp)
                        .align(
                            when (v4SignaturePad.clearButtonPlacement) {
                                V4SignaturePadButtonPlacement.TOP_RIGHT -> Alignment.TopEnd
                                V4SignaturePadButtonPlacement.BOTTOM_RIGHT -> Alignment.BottomEnd
                                V4SignaturePadButtonPlacement.BOTTOM_LEFT -> Alignment.BottomStart
                                V4SignaturePadButtonPlacement.TOP_LEFT -> Alignment.TopStart
                            },
                        ),
                    onClick = SignaturePadClearAction(
                        widget = subscribedWidget,
                        data = this@RenderSignaturePad,
                    ),
                )
            }
            // Drawn last and sized to the box with matchParentSize, so the inner border overlays
            // both the pad and the icon.
            if (v4SignaturePad.getBorder().style.isDoubleBorder) {
                Spacer(
                    modifier = Modifier.matchParentSize().padding(1.dp)
                        .v4Border(
                            width = v4SignaturePad.getBorder().width,
                            color = colorTools.getComposeColor(v4SignaturePad.getBorder().color),
                            cornerRadius = v4SignaturePad.getRadius(),
                        ),
                )
            }
        }
    }
}
