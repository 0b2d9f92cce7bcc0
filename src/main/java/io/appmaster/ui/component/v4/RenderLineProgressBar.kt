/*
 * Renders a subscribed line-progress widget as a fixed-size horizontal bar with an optional value
 * label, and shows or hides it with an animation. The subscription supplies the widget data, its
 * visibility and a reload state. The measured size of the padded content is written back into
 * state and passed to the background box, along with the reload value. The animated fraction goes
 * to a Canvas-based indicator that draws a full-width track first and then the filled part,
 * mirrored for right-to-left layouts.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

/**
 * Used as the Canvas height, and each drawn line uses that height as its stroke, so the bar fills
 * the canvas vertically.
 */
private val strokeWidth = ProgressIndicatorDefaults.StrokeWidth
/**
 * Fixed width of the bar canvas, whatever space the parent offers.
 */
private val linearWidth = 240.dp

@Composable
internal fun V4RenderData.RenderLineProgress() {
    // Keyed on the receiver so the subscription is created once per render-data instance; when it
    // is null, nothing is composed.
    val subscribe =
        remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
    if (subscribe != null) {
        val widget = remember(this) { subscribe.widget }
        val widgetInfo = widget.value as V4LineProgress
        val visible = remember(this) { subscribe.visible }
        val context = LocalContext.current
        val density = context.resources.displayMetrics.density
        // -1 by -1 means "not measured yet" until onSizeChanged reports a size.
        val parentContentSize = remember { mutableStateOf(IntSize(-1, -1)) }
        // Its value is passed to the background box as fillsKey.
        val refreshTime = remember(subscribe) { subscribe.reload }
        // The margin goes on the outer modifier chain and the padding is applied after the base
        // modifier, so the two stay separate.
        val lineModifier =
            baseModifier(mainModifier.bffPadding(parentPadding, margin = widgetInfo.getMargin()), widgetInfo)
                .bffPadding(padding = widgetInfo.getPadding())
        // Stores the measured size converted from pixels to dp
        val onMeasure = remember(density) {
            { imageSize: IntSize ->
                parentContentSize.value = IntSize(
                    if (imageSize.width == 0) 0 else (imageSize.width / density).roundToInt(),
                    if (imageSize.height == 0) 0 else (imageSize.height / density).roundToInt()
                )
            }
        }
        // Example of the conversion above: a width of 480 px at density 2.0 is stored as 240.
        val measureModifier = lineModifier.onSizeChanged(onMeasure)
        val target = widgetInfo.value.toFloat()
        // The bar fraction is value / maxValue clamped to 0..1, ignoring minValue, and becomes 0 when
        // maxValue is not positive. For example, value 30 with maxValue 120 animates toward 0.25.
        val progress =
            animateFloatAsState(
                (if (widgetInfo.maxValue > 0) target / widgetInfo.maxValue else 0f).coerceIn(0f, 1f),
                ProgressIndicatorDefaults.ProgressAnimationSpec,
                label = ""
            )
        // Enter and exit both use high-stiffness springs, and the size springs settle once within
        // 64 by 64 px of their target.
        AnimatedVisibility(
            visible = visible.value,
            modifier = mainModifier,
            enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) + expandIn(
                spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(
                spring(stiffness = Spring.StiffnessHigh)
            )
        ) {
            // measureModifier sits on the box itself, so the size it reports comes back as the
            // size argument on the next composition.
            V4BackgroundBox(
                background = widgetInfo.getBackground(),
                backgroundColor = widgetInfo.getBackgroundColor(),
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = measureModifier,
                contentModifier = v4Width(Modifier, widgetInfo),
                size = parentContentSize.value,
                fillsKey = refreshTime.value
            ) {
                Column {
                    // Uses the color overload, so the bar takes the theme primary color over a
                    // track at 24% alpha of that color.
                    LinearProgressIndicator(progress.value)
                    RenderLineProgressBarLabel(widgetInfo, colorTools)
                }
            }
        }
    }
}

/**
 * Same drawing as the color overload below, except that the filled part is painted with a brush
 * and the track color has no default.
 */
@Composable
internal fun LinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    brush: Brush,
    backgroundColor: Color
) {
    // progressSemantics exposes the fraction to accessibility services, and size fixes the canvas
    // at linearWidth by strokeWidth.
    Canvas(modifier.progressSemantics(progress).size(linearWidth, strokeWidth)) {
        val stroke = size.height
        drawLinearIndicatorBackground(backgroundColor, stroke)
        drawLinearIndicator(0f, progress, brush, stroke)
    }
}

@Composable
internal fun LinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = color.copy(alpha = 0.24f)
) {
    Canvas(modifier.progressSemantics(progress).size(linearWidth, strokeWidth)) {
        val stroke = size.height
        drawLinearIndicatorBackground(backgroundColor, stroke)
        drawLinearIndicator(0f, progress, color, stroke)
    }
}

@Composable
internal fun RenderLineProgressBarLabel(
    progress: V4LineProgress,
    tools: ColorTools,
    modifier: Modifier = Modifier
) {
    // Clamp the value into [minValue, maxValue]
    val clampedValue = if (progress.maxValue < progress.value) {
        // maxValue is checked first, so a value of 150 with maxValue 120 shows 120, and a value of
        // 5 with minValue 10 shows 10.
        progress.maxValue
    } else if (progress.minValue > progress.value) {
        progress.minValue
    } else {
        progress.value
    }
    val displayValue = if (progress.units.isPercentage) {
        // The percentage ignores minValue. For example, 30 of maxValue 120 gives 30 * 100 / 120 =
        // 25; a non-positive maxValue shows 0.
        if (progress.maxValue > 0) clampedValue * 100 / progress.maxValue else 0
    } else {
        clampedValue
    }
    // The suffix is " %" for percentage and a space plus customUnits for custom units; any other
    // unit type adds nothing.
    val text = "$displayValue" + if (progress.units.isPercentage) {
        " %"
    } else if (progress.units.isCustom) {
        " " + progress.customUnits
    } else {
        ""
    }
    val fontStyle = if (progress.getFont().italic) FontStyle.Italic else FontStyle.Normal
    // The text is built either way but is only shown when the unit type is not none.
    if (progress.units.isNotNone()) {
        Text(
            text,
            modifier,
            tools.getColor(progress.getFont().color, ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
            progress.getFont().size.sp,
            fontStyle,
            FontWeight(progress.getFont().weight)
        )
    }
}

/**
 * Fractions run from 0 to 1 along the width and are mirrored in right-to-left layouts. For
 * example, 0 to 0.25 on a width of 240 draws from 0 to 60 in LTR, and from 180 to 240 in RTL.
 */
private fun DrawScope.drawLinearIndicator(
    startFraction: Float, endFraction: Float, brush: Brush, stroke: Float
) {
    // The line is centered vertically, and with a stroke equal to the height it covers the whole
    // canvas.
    val yOffset = size.height / 2
    val isLtr = layoutDirection == LayoutDirection.Ltr
    val barStart = (if (isLtr) startFraction else 1f - endFraction) * size.width
    val barEnd = (if (isLtr) endFraction else 1f - startFraction) * size.width

    drawLine(
        brush = brush,
        start = Offset(barStart, yOffset),
        end = Offset(barEnd, yOffset),
        strokeWidth = stroke
    )
}

/**
 * Color twin of the brush version above, with the same mirroring arithmetic.
 */
private fun DrawScope.drawLinearIndicator(
    startFraction: Float, endFraction: Float, color: Color, stroke: Float
) {
    val yOffset = size.height / 2
    val isLtr = layoutDirection == LayoutDirection.Ltr
    val barStart = (if (isLtr) startFraction else 1f - endFraction) * size.width
    val barEnd = (if (isLtr) endFraction else 1f - startFraction) * size.width

    drawLine(
        color = color,
        start = Offset(barStart, yOffset),
        end = Offset(barEnd, yOffset),
        strokeWidth = stroke
    )
}

/**
 * Draws the whole 0 to 1 span as the track; callers draw it before the indicator so the filled
 * part paints over it.
 */
private fun DrawScope.drawLinearIndicatorBackground(color: Color, stroke: Float) =
    drawLinearIndicator(0f, 1f, color, stroke)
