/*
 * Renders a rating-bar widget from its view-model subscription, and draws nothing when that
 * subscription is null. The subscription supplies both the widget data and its visibility. The
 * outer modifier applies padding, size limits and a dashed border, and records the laid-out size
 * in dp. That size and the subscription's reload value go to the background box, which wraps the
 * star renderer inside an animated show and hide transition.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderRatingBar() {
    // Keyed on the render data, so a new receiver subscribes again and recomposition with the same
    // receiver does not.
    val precomputed = remember(this) {
        viewModel.subscribeWidget3(
            widgetKey,
            widgetWrapper,
            this,
        )
    }
    if (precomputed != null) {
        // The cast throws if the subscribed widget is not a BffRatingBar. Reading value here,
        // during composition, ties this render to that value.
        val widget = remember(this) { precomputed.widget }.value as BffRatingBar
        val visible = remember(this) { precomputed.visible }

        val density = LocalContext.current.resources.displayMetrics.density
        // Holds (-1, -1) until the first layout pass reports a real size.
        val measuredSize = remember { mutableStateOf(IntSize(-1, -1)) }

        // Passed on as fillsKey for the background box.
        val columnId = remember(precomputed) { precomputed.reload }

        // Width and height are also applied to the content modifier below. The border and size
        // measurement are applied here only.
        val mainModifier = this.mainModifier
            .bffPadding(parentPadding, widget.padding, widget.margin)
            .bffWidgetWidth(widget.width, parentWidth ?: -1, margin = widget.margin)
            .bffWidgetHeight(widget.height, parentHeight ?: -1, margin = widget.margin)
            .dashedBorder(widget.border, ColorTools.FallbackColor.PRIMARY, colorTools)
            .onSizeChanged {
                // Store the measured size in dp
                measuredSize.value =
                    IntSize(
                        if (it.width == 0) 0 else (it.width / density).roundToInt(),
                        if (it.height != 0) (it.height / density).roundToInt() else 0
                    )
            }

        // Both directions use high-stiffness springs, and size springs settle within 64 by 64 px.
        // Entering fades and expands; exiting shrinks and fades.
        AnimatedVisibility(
            visible.value,
            enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) + expandIn(
                spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ),
            exit = shrinkOut(
                spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ) + fadeOut(spring(stiffness = Spring.StiffnessHigh))
        ) {

            BffBackgroundBox(
                widget.background,
                colorTools,
                widgetKey,
                viewModel,
                modifier = mainModifier,
                contentModifier = Modifier
                    .bffWidgetWidth(widget.width, parentWidth ?: -1, margin = widget.margin)
                    .bffWidgetHeight(widget.height, parentHeight ?: -1, margin = widget.margin),
                size = measuredSize.value,
                fillsKey = columnId.value,
                content = { RatingBarStarsRenderer(widget, this@RenderRatingBar) }
            )
        }
    }
}
