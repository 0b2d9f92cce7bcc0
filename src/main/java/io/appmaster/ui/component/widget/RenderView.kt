/*
 * Renders a generic container widget whose state comes from the view model subscription. It fades
 * and expands in or out with its visibility flag and draws a background box sized from the widget
 * and its parent. A size listener records the measured size in dp, which feeds back into the
 * background box.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder

import kotlin.math.roundToInt

@Composable
fun RenderView(data: WidgetRenderData) {
    // The subscription is remembered per render data, so it is not repeated on recomposition; a
    // null result means nothing is drawn.
    val widget = remember(data) { data.viewModel.subscribeWidget3(
        data.widgetKey,
        widgetWrapper = data.widgetWrapper,
        renderData = data
    ) } ?: return

    // The state holder is cached per render data, but its value is read on every recomposition,
    // and that value is expected to be a BffView.
    val view = remember(data) { widget.widget }.value as BffView

    // Pixels per dp, used below to turn measured pixel sizes into dp.
    val densityScale = LocalContext.current.resources.displayMetrics.density
    // Measured size in dp, -1 until the first measurement
    val size = remember { mutableStateOf(IntSize(-1, -1)) }
    // The reload state is passed to the background box as fillsKey, so a change in its value is
    // handed to the background as a new key.
    val changeTrigger = remember(widget) { widget.reload }

    // Modifier order matters in Compose: margin padding comes before the clip, so the rounded clip
    // and border sit inside the margin, and onSizeChanged comes last, so it reports the size
    // inside that padding.
    val modifier = data.mainModifier
        .bffPadding(data.parentPadding, margin = view.margin)
        .bffClip(view.border.radius)
        .bffWidgetWidth(view.width, data.parentWidth ?: -1, data.fillWidth, margin = view.margin)
        .bffWidgetHeight(view.height, data.parentHeight ?: -1, data.fillHeight, margin = view.margin)
        .bffClickable(data.widgetWrapper, data.viewModel, view.clickable, data.bpsWidgetKey, data.defaultItemParams())
        .dashedBorder(view.border, ColorTools.FallbackColor.PRIMARY, data.colorTools)
        .onSizeChanged {
            // Converts pixels to whole dp; for example, 300 px at density 2.0 gives 150 dp, and a
            // zero side stays 0.
            val w = if (it.width == 0) 0 else (it.width / densityScale).roundToInt()
            val h = if (it.height == 0) 0 else (it.height / densityScale).roundToInt()
            size.value = IntSize(w, h)
        }

    // The very stiff springs make the transition near-instant, and the 64 px threshold ends expand
    // and shrink once within 64 px of the target.
    AnimatedVisibility(
        visible = widget.visible.value,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) + fadeOut(
            spring(stiffness = 10000f))
    ) {

        // The same width and height rules are applied to the content, so it fills the sized box,
        // and the measured dp size lets the background fit that area.
        BffBackgroundBox(
            background = view.background,
            colorTools = data.colorTools,
            widgetKey = data.widgetKey,
            viewModel = data.viewModel,
            modifier = modifier,
            contentModifier = Modifier
                .bffWidgetWidth(view.width, data.parentWidth ?: -1, data.fillWidth, margin = view.margin)
                .bffWidgetHeight(view.height, data.parentHeight ?: -1, data.fillHeight, margin = view.margin),
            size = size.value, content = {
                DoubleBorderOverlay(view, data).run { invoke() }
            }, fillsKey = changeTrigger.value)
    }
}
