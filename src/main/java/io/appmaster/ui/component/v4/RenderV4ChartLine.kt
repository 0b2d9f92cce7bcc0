/*
 * Renders a line-chart widget from a subscribed widget state by resolving its configuration,
 * colors, border, optional model and data list. Visibility is animated from the widget's visible
 * state, and a Surface supplies border, elevation and rounded shape. Chart drawing is handed to
 * ChartLineBackgroundContent, which shares a size state that onSizeChanged keeps updated in dp.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

@Composable
fun V4RenderData.RenderV4ChartLine() {
    // The subscription is made once per receiver; if it yields null, nothing is rendered.
    remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }?.let { bffWidget ->
        val widgetData = remember(this) { bffWidget.widget }.value as V4ChartLine
        val dataList = bffWidget.widgetData
        // The model lookup reruns only when modelId changes and is null without appSettings.
        val model = remember(widgetData.modelId) { viewModel.appSettings?.getModelById(widgetData.modelId) }

        val context = LocalContext.current
        val backgroundColor = colorTools.getColor(widgetData.backgroundColor, ColorTools.FallbackColor.WHITE).toComposeColor()
        val reload = remember(bffWidget) { bffWidget.reload }
        val borderColor = colorTools.getColor(widgetData.getBorder().color, ColorTools.FallbackColor.PRIMARY).toComposeColor()
        // A border is drawn only for a positive width.
        val border = if (widgetData.getBorder().width > 0) BorderStroke(widgetData.getBorder().width.dp, borderColor) else null
        val density  = context.resources.displayMetrics.density
        // IntSize(-1, -1) marks "not yet measured" until the first size change arrives.
        val sizeState = remember { mutableStateOf(IntSize(-1, -1)) }

        // Report the measured size in dp
        val modifier = v4Modifier(mainModifier, widgetData).onSizeChanged(remember(density) {
            { size: IntSize ->
                val width = if (size.width == 0) 0 else (size.width / density).roundToInt()
                // Pixels are divided by density and rounded, e.g. 301 px at density 2.0 gives 151
                // dp.
                val height = if (size.height == 0) 0 else (size.height / density).roundToInt()
                sizeState.value = IntSize(width, height)
            }
        })

        // A non-Boolean visible value throws here; the very stiff springs make the transition
        // almost instant.
        AnimatedVisibility(
            visible = bffWidget.visible.value as Boolean,
            enter = fadeIn(spring(stiffness = 10000f)) +
                expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(spring(stiffness = 10000f)),
            modifier = mainModifier,
        ) {
            // The transparent color leaves the background to the chart content; elevation applies
            // only when a shadow is set.
            Surface(
                modifier = modifier,
                color = Color.Transparent,
                elevation = if (widgetData.getShadow().isNotEmpty()) DEFAULT_ELEVATION else 0.dp,
                border = border,
                shape = V4RoundedCornerShape(widgetData.radius),
            ) {
                // The call returns a composable lambda, which is invoked at once.
                ChartLineBackgroundContent(widgetData, this@RenderV4ChartLine, modifier, sizeState, reload, context, model, dataList)()
            }
        }
    }
}
