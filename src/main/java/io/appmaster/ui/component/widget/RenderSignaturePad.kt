/*
 * Renders a signature pad widget as a Compose layout that wraps an inflated Android SignaturePad
 * view. The widget is subscribed once per render data, and its enabled, visible and reset states
 * drive dimming, visibility and clearing of the pad. A modifier chain built from the widget's
 * margin, size, shadow, border radius and background styles frames the pad, with an extra inner
 * border for double border styles. When the view reports a signature, SignaturePadSaveAction runs
 * on an IO coroutine in the view model's scope.
 */
package io.appmaster.ui.component.widget

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderSignaturePad() {
    val data = this
    // Keyed on data, so a new WidgetRenderData subscribes again; a null result renders nothing at
    // all.
    val widget: BffWidget? = remember(data) {
        data.viewModel.subscribeWidget3(data.widgetKey, data.widgetWrapper, data)
    }
    if (widget != null) {
        // The state holder is remembered per data, but its value is read on every recomposition;
        // the cast throws if the subscribed widget is not a BffSignaturePad.
        val signaturePad = remember(data) { widget.widget }.value as BffSignaturePad
        val enabled = remember(data) { widget.enabled }
        val visible = remember(data) { widget.visible }
        // Assigned inside the AndroidView update block and read later by the signed listener
        // through the closure.
        var signaturePadRef: SignaturePad? = remember { null }
        // Recomputed only when the background colour key changes; an unresolved colour falls back
        // to transparent.
        val colorValue = remember(signaturePad.background.color) {
            data.colorTools.getColor(signaturePad.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
        val onlyColor = remember(signaturePad.background) { signaturePad.background.onlyColor() }
        // Used both to turn measured pixels into dp and to scale the shadow.
        val density = LocalContext.current.resources.displayMetrics.density
        // Holds the measured size in dp, with -1 by -1 meaning not yet measured.
        val sizeState = remember { mutableStateOf(IntSize(-1, -1)) }
        val mainModifier = data.mainModifier
            .bffPadding(data.parentPadding, margin = signaturePad.margin)
            .bffWidgetWidth(signaturePad.width, data.parentWidth ?: -1, data.fillWidth, margin = signaturePad.margin)
            .bffWidgetHeight(signaturePad.height, data.parentHeight ?: -1, data.fillHeight, margin = signaturePad.margin)
        val customSizing =
            if (!onlyColor)
                // Added only when the background is more than a plain colour. For example, 300 by
                // 0 px at density 2.0 becomes 150 by 0 dp, because zero stays zero.
                Modifier.onSizeChanged(remember(density) {
                    // Track the measured size in dp
                    { size: IntSize ->
                        sizeState.value = IntSize(
                            if (size.width == 0) 0 else (size.width / density).roundToInt(),
                            if (size.height == 0) 0 else (size.height / density).roundToInt()
                        )
                    }
                })
            else
                Modifier
        // The shadow comes before the clip so it is drawn outside the rounded shape, and the clip
        // precedes border and background so both follow the radius.
        val padModifier = mainModifier
            .then(customSizing)
            .then(if (signaturePad.shadow.isNotEmpty()) Modifier.bffShadow(signaturePad.shadow, data.colorTools, density, signaturePad.border) else Modifier)
            .clip(BffRoundedCornerShape(signaturePad.border.radius))
            .dashedBorder(signaturePad.border, ColorTools.FallbackColor.PRIMARY, data.colorTools)
            .background(
                if (signaturePad.background.visible) {
                    // A disabled pad keeps its colour at half alpha.
                    if (enabled.value) colorValue else colorValue.copy(alpha = 0.5f)
                } else {
                    Color.Transparent
                }
            )
        // When hidden, the whole column leaves composition, including the inflated view.
        if (visible.value) {
            Column(
                modifier = padModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(modifier = Modifier.fillMaxSize().padding(8.dp), contentAlignment = Alignment.TopStart) {
                    // The factory inflates the layout once, while update reruns whenever state
                    // read inside it changes, reattaching the listener and pen settings each time.
                    AndroidView(
                        factory = { context ->
                            View.inflate(context, R.layout.signature_pad, null)
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .then(if (BffBorderStyle.isDoubleBorder(signaturePad.border.style)) Modifier.padding(3.dp) else Modifier),
                        update = {
                            signaturePadRef = it.findViewById<View>(R.id.signature_pad) as SignaturePad
                            signaturePadRef?.setOnSignedListener(object : SignaturePad.OnSignedListener {
                                override fun onStartSigning() {
                                }
                                override fun onClear() {
                                }
                                override fun onSigned() {
                                    // Any exception from launching is handled by trycatch, and the
                                    // save itself runs off the main thread.
                                    trycatch {
                                        data.viewModel.coroutineScope.launch(Dispatchers.IO) {
                                            SignaturePadSaveAction(signaturePadRef, signaturePad, data, widget)
                                        }
                                    }
                                }
                            })
                            signaturePadRef?.setPenColor(android.graphics.Color.parseColor(data.colorTools.getColor(signaturePad.inkColor, ColorTools.FallbackColor.ACCENT)))
                            signaturePadRef?.setMinWidth(signaturePad.penWidth)
                            if (widget.reset.value) {
                                // Clearing happens before the flag is reset, so each reset request
                                // clears the pad once and the following update pass leaves the pad
                                // alone.
                                signaturePadRef?.clear()
                                widget.reset.value = false
                            }
                        },
                    )
                    if (BffBorderStyle.isDoubleBorder(signaturePad.border.style)) {
                        // Overlays the pad at a 1dp inset to draw the second line of a double
                        // border.
                        Spacer(Modifier.matchParentSize().padding(1.dp)
                            .bffBorder(signaturePad.border.width, signaturePad.border.color, ColorTools.FallbackColor.PRIMARY, data.colorTools, signaturePad.border.radius))
                    }
                }
            }
        }
    }
}
