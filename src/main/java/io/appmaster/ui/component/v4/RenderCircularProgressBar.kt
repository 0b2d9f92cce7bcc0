/*
 * Renders a circular progress widget. It subscribes to the widget's state, turns the entity's
 * value and maxValue into a fraction, and animates that fraction. The fraction is drawn as arcs on
 * a square canvas, with an optional text label. The entry composable takes the entity, visibility
 * and reload state from the subscription, wraps its output in AnimatedVisibility and
 * V4BackgroundBox, and passes the animated fraction to the Color-based indicator. Each indicator
 * overload turns its stroke width into pixels and hands off to the draw helper with the matching
 * colour or brush parameter.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

/**
 * Both indicator overloads append .size(CircleSize) after the caller's modifier, so the canvas
 * asks for this square size. The draw helpers rely on the canvas being square.
 */
internal val CircleSize = 40.dp
internal val MaxCircleSize = 180.dp

@Composable
fun V4RenderData.RenderCircularProgressBar() {
    // The subscription is remembered per render data instance. If it yields null, the composable
    // returns early and emits nothing.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    } ?: return

    val widgetObj = remember(this) { widget.widget }
    // The cast expects the subscribed widget to hold a V4CircleProgress entity.
    val widgetEntity = widgetObj.value as V4CircleProgress
    val widgetVisibility = remember(this) { widget.visible }
    val mod = this.mainModifier.bffPadding(parentPadding, margin = widgetEntity.getMargin())
    val context = LocalContext.current
    // Density is used to turn the pixel sizes reported by onSizeChanged back into dp-scale
    // integers for V4BackgroundBox.
    val scale = context.resources.displayMetrics.density
    // (-1, -1) marks "not measured yet" until the first onSizeChanged callback runs.
    val componentSize = remember { mutableStateOf(IntSize(-1, -1)) }
    val reload = remember(widget) { widget.reload }
    // Each pixel dimension is divided by density and rounded, and zero stays zero. For example,
    // 300 px at density 2.5 becomes 120.
    val mainModifier = baseModifier(mod, widgetEntity).onSizeChanged {
        componentSize.value = IntSize(
            if (it.width == 0) 0 else (it.width / scale).roundToInt(),
            if (it.height == 0) 0 else (it.height / scale).roundToInt()
        )
    }

    val targetValue = widgetEntity.value.toFloat()
    // A maxValue of zero or less yields 0 instead of dividing by it. minValue plays no part in the
    // fraction. For example, value 30 with maxValue 120 gives 0.25.
    val targetVal = if (widgetEntity.maxValue > 0) {
        targetValue / widgetEntity.maxValue
    } else {
        0F
    }
    // Whenever targetVal changes, the drawn progress animates toward it using the standard
    // progress animation spec instead of jumping.
    val progress by animateFloatAsState(
        targetValue = targetVal,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )

    /// Render the widget
    AnimatedVisibility(
        visible = widgetVisibility.value,
        enter = fadeIn(animationSpec = spring(stiffness = Spring.StiffnessHigh)) +
            expandIn(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ),
        exit = shrinkOut(
            animationSpec = spring(
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(animationSpec = spring(stiffness = Spring.StiffnessHigh)),
        modifier = this.mainModifier,
        content = {
            V4BackgroundBox(
                background = widgetEntity.getBackground(),
                backgroundColor = widgetEntity.getBackgroundColor(),
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = mainModifier,
                contentModifier = baseModifier(modifier = Modifier, widget = widgetEntity),
                size = componentSize.value,
                alignment = Alignment.Center,
                reload = reload.value,
                content = {
                    CircularProgressIndicator(progress = progress)
                    RenderCircularProgressBarLabel(widgetEntity, colorTools)
                }
            )
        }
    )
}

/**
 * The progress arc's sweep is progress times sweepAngle. With the defaults, progress 0.25 gives 90
 * degrees, starting at 270, which is the top of the circle in Compose's clockwise angle
 * convention. The default track colour is the progress colour at reduced opacity.
 */
@Composable
internal fun CircularProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = color.copy(alpha = ProgressIndicatorDefaults.IndicatorBackgroundOpacity),
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth,
    sweepAngle: Float = 360f,
    startAngle: Float = 270f
) {
    // Stroke width is converted to pixels with the current density. Butt caps keep the arc ends
    // flat, so the progress arc does not extend past its sweep.
    val stroke = with(LocalDensity.current) {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Butt)
    }
    // progressSemantics exposes the current progress value to accessibility services.
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(CircleSize)
    ) {
        drawDeterminateCircularIndicator(
            startAngle,
            sweepAngle,
            progress * sweepAngle,
            color,
            backgroundColor,
            stroke
        )
    }
}

/**
 * Same drawing path as the Color overload, but the progress arc is painted with a brush. The
 * default track colour here is the full primary colour rather than a translucent copy.
 */
@Composable
private fun CircularProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    brush: Brush,
    backgroundColor: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth,
    sweepAngle: Float = 360f,
    startAngle: Float = 270f
) {
    val stroke = with(LocalDensity.current) {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Butt)
    }
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(CircleSize)
    ) {
        drawDeterminateCircularIndicator(
            startAngle,
            sweepAngle,
            progress * sweepAngle,
            brush,
            backgroundColor,
            stroke
        )
    }
}

/**
 * Builds the value text and shows it only when the entity's placement is inside. The label reads
 * the raw entity values, not the animated fraction, so it updates immediately.
 */
@Composable
internal fun RenderCircularProgressBarLabel(
    progress: V4CircleProgress,
    tools: ColorTools,
    modifier: Modifier = Modifier
) {
    // Clamp the value into [minValue, maxValue]
    val value = when {
        // Example: value 150 with maxValue 100 is shown as 100, and a value below minValue is
        // raised to minValue.
        progress.maxValue < progress.value -> progress.maxValue
        progress.minValue > progress.value -> progress.minValue
        else -> progress.value
    }
    val displayValue = if (progress.units.isPercentage) {
        // The percentage is integer arithmetic against maxValue alone, so it truncates. For
        // example, value 37 with maxValue 80 gives 3700 / 80 = 46. A maxValue of 0 shows 0.
        if (progress.maxValue != 0) value * 100 / progress.maxValue else 0
    } else {
        value
    }
    // The suffix depends on the units: percentage appends " %", custom appends a space plus
    // customUnits, and any other unit type adds nothing.
    val text = "$displayValue" + when {
        progress.units.isPercentage -> " %"
        progress.units.isCustom -> " " + progress.customUnits
        else -> ""
    }
    val fontStyle = if (progress.getFont().italic) FontStyle.Italic else FontStyle.Normal
    // For any other placement no Text is emitted, and only the arcs are drawn.
    if (progress.placement.isInside) {
        Text(
            text = text,
            modifier = modifier,
            color = tools.getColor(progress.getFont().color, ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
            fontSize = progress.getFont().size.sp,
            fontStyle = fontStyle,
            fontWeight = FontWeight(progress.getFont().weight)
        )
    }
}

// Draws the full track arc first, then the progress arc on top of it
private fun DrawScope.drawDeterminateCircularIndicator(
    startAngle: Float,
    trackSweep: Float,
    progressSweep: Float,
    brush: Brush,
    trackColor: Color,
    stroke: Stroke
) {
    // The arc bounds are inset by half the stroke width so the stroke stays inside the canvas. For
    // example, a 40dp canvas at density 2 is 80 px; a 4 dp stroke is 8 px, so the inset is 4 and
    // the arc box is 72 px. Only the width is used, since the canvas is square.
    val diameterOffset = stroke.width / 2
    val arcDimen = size.width - 2 * diameterOffset
    drawArc(
        color = trackColor,
        startAngle = startAngle,
        sweepAngle = trackSweep,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )
    // Identical bounds and start angle make the progress arc lie exactly over the track.
    drawArc(
        brush = brush,
        startAngle = startAngle,
        sweepAngle = progressSweep,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )
}

// Draws the full track arc first, then the progress arc on top of it
private fun DrawScope.drawDeterminateCircularIndicator(
    startAngle: Float,
    trackSweep: Float,
    progressSweep: Float,
    color: Color,
    trackColor: Color,
    stroke: Stroke
) {
    // Same inset rule as the brush helper: half the stroke on each side, with the box sized from
    // the width alone.
    val diameterOffset = stroke.width / 2
    val arcDimen = size.width - 2 * diameterOffset
    drawArc(
        color = trackColor,
        startAngle = startAngle,
        sweepAngle = trackSweep,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )
    // Drawn second with the same bounds, so it paints over the matching stretch of the track.
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = progressSweep,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )
}
