/*
 * Renders a circular progress-bar widget from a subscribed widget model, with an optional value
 * label centred on top. The top-level composable reads the widget's state and visibility from the
 * subscription and keeps the measured size in dp. It computes an animated progress fraction and
 * passes it to one of two Canvas indicators: a solid-colour one or a gradient one. Each indicator
 * draws a fixed-sweep track arc and then a progress arc over it through a matching DrawScope
 * helper. The label composable clamps the value on its own and can show it as a percentage.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import io.appmaster.sdk.entity.widget.attribute.BffGradient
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
import kotlin.math.roundToInt

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor

/**
 * Minimum side of the indicator's square box, and also the fixed size of both indicator Canvases.
 */
val IndicatorSize = 40.dp

/**
 * Upper limit on each side of the square box that holds the indicator.
 */
val MaxIndicatorSize = 180.dp

@Composable
fun WidgetRenderData.RenderCircularProgressBar() {
    // Keyed on this render data, so a new subscription is made only when the render data object
    // changes; a null subscription means nothing is rendered at all.
    val subscribedWidget = remember(this) {
        viewModel.subscribeWidget3(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            renderData = this
        )
    } ?: return

    // The widget state is read once per recomposition and cast to the progress-bar model; all
    // sizes, colours and values below come from this snapshot.
    val bffCircularProgressBar = remember(this) {
        subscribedWidget.widget
    }.value as BffCircularProgressBar
    // Visibility state that drives AnimatedVisibility below, so a change in it shows or hides the
    // bar with animation.
    val visible = remember(this) {
        subscribedWidget.visible
    }
    val localContext = LocalContext.current
    // Android display density, used in onSizeChanged to turn measured pixels into dp.
    val density = localContext.resources.displayMetrics.density
    // Holds (-1, -1) until the first measurement; after that it holds the size in dp, which
    // BffBackgroundBox receives.
    val boxSize = remember { mutableStateOf(IntSize(-1, -1)) }
    // Its value is passed to BffBackgroundBox as fillsKey.
    val reload = remember(subscribedWidget) {
        subscribedWidget.reload
    }
    // A null gradient selects the solid-colour indicator below; otherwise the gradient is drawn on
    // the progress arc.
    val brush = bffCircularProgressBar.barColor.gradient
    val modifier = mainModifier
        .bffPadding(
            parentPadding = parentPadding,
            margin = bffCircularProgressBar.margin
        )
        .bffWidgetWidth(
            width = bffCircularProgressBar.width,
            parentWidth = parentWidth ?: -1,
            fillWidth = fillWidth,
            margin = bffCircularProgressBar.margin
        )
        .bffWidgetHeight(
            height = bffCircularProgressBar.height,
            parentHeight = parentHeight ?: -1,
            margin = bffCircularProgressBar.margin
        )
        .bffClickable(
            widgetWrapper = widgetWrapper,
            viewModel = viewModel,
            isClickable = bffCircularProgressBar.clickable,
            itemId = bpsWidgetKey,
            itemParams = defaultItemParams()
        )
        .onSizeChanged {
            // measured size is kept in dp
            boxSize.value = IntSize(
                if (it.width == 0) 0 else (it.width / density).roundToInt(),
                if (it.height == 0) 0 else (it.height / density).roundToInt()
            )
        }
    // The fraction is value / maxValue, animated with the Material progress spec; for example
    // value 30 and maxValue 120 give 0.25.
    val progress = animateFloatAsState(
        targetValue = with(bffCircularProgressBar) {
            // A maxValue of zero or below yields 0, so the division is never by zero.
            if (maxValue > 0) {
                value.toFloat() / maxValue
            } else {
                0f
            }
        },
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )

    // Appearing fades in and expands; disappearing shrinks and fades out. The size springs settle
    // once within 64 px of their target.
    AnimatedVisibility(
        visible = visible.value,
        enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) +
                expandIn(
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
        // The background box gets the same width and height rules for its content as the outer
        // modifier, and receives the measured dp size.
        BffBackgroundBox(
            background = bffCircularProgressBar.background,
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = modifier,
            contentModifier = Modifier
                .bffWidgetWidth(
                    width = bffCircularProgressBar.width,
                    parentWidth = parentWidth ?: -1,
                    fillWidth = fillWidth,
                    margin = bffCircularProgressBar.margin
                )
                .bffWidgetHeight(
                    height = bffCircularProgressBar.height,
                    parentHeight = parentHeight ?: -1,
                    margin = bffCircularProgressBar.margin
                ),
            size = boxSize.value,
            contentAlignment = Alignment.Center,
            fillsKey = reload.value
        ) {
            // A square between 40 and 180 dp. Each indicator Canvas inside it stays IndicatorSize
            // and is centred.
            Box(
                modifier = Modifier.sizeIn(
                    minWidth = IndicatorSize,
                    minHeight = IndicatorSize,
                    maxWidth = MaxIndicatorSize,
                    maxHeight = MaxIndicatorSize
                ).aspectRatio(1f),
                contentAlignment = Alignment.Center,
            ) {
                // In both branches barColor.bg paints the track; only the progress arc differs,
                // solid colour or gradient.
                if (brush == null) {
                    CircularProgressIndicator(
                        progress = progress.value,
                        color = bffCircularProgressBar.barColor.color.toComposeColor(),
                        secondaryColor = bffCircularProgressBar.barColor.bg.toComposeColor(),
                        strokeWidth = bffCircularProgressBar.strokeWidth.dp,
                    )
                } else {
                    CircularProgressIndicator(
                        progress = progress.value,
                        brush = brush.toBrush(),
                        color = bffCircularProgressBar.barColor.bg.toComposeColor(),
                        strokeWidth = bffCircularProgressBar.strokeWidth.dp
                    )
                }
            }
            // Drawn after the indicator inside the same box, so the text sits over the ring's
            // centre.
            RenderCircularProgressBarLabel(
                bar = bffCircularProgressBar,
                colorTools = colorTools,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Solid-colour indicator. The default startAngle of 360 is the same direction as 0, three o'clock,
 * and the arc sweeps clockwise 270 degrees, ending at twelve o'clock. A progress of 0.5 gives a
 * 135-degree progress arc.
 */
@Composable
internal fun CircularProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    secondaryColor: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth,
    startAngle: Float = 360f,
    sweepAngle: Float = 270f,
) {
    val density = LocalDensity.current
    val stroke = density.run {
        // Butt caps make each arc end exactly at its angle, with no rounded overshoot.
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Butt)
    }
    // progressSemantics exposes the progress fraction to accessibility services.
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(IndicatorSize)
    ) {
        drawDeterminateCircularIndicator(
            startAngle,
            sweepAngle,
            progress * sweepAngle,
            color,
            secondaryColor,
            stroke
        )
    }
}

/**
 * Same as the solid-colour indicator, except the progress arc is painted with brush and the track
 * with color.
 */
@Composable
internal fun CircularProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    brush: Brush,
    color: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth,
    startAngle: Float = 360f,
    sweepAngle: Float = 270f,
) {
    val density = LocalDensity.current
    val stroke = density.run {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Butt)
    }
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(IndicatorSize)
    ) {
        drawDeterminateCircularIndicator(
            startAngle,
            sweepAngle,
            progress * sweepAngle,
            brush,
            color,
            stroke
        )
    }
}


/**
 * Builds the label text from the widget's value and font settings; no text is emitted when the
 * value type is none.
 */
@Composable
internal fun RenderCircularProgressBarLabel(
    bar: BffCircularProgressBar,
    colorTools: ColorTools,
    modifier: Modifier = Modifier
) {
    // Clamps the value into [minValue, maxValue]; the upper bound is checked first.
    var value = if (bar.maxValue < bar.value) {
        bar.maxValue
    } else if (bar.minValue > bar.value) {
        bar.minValue
    } else {
        bar.value
    }
    // In percentage mode the clamped value is scaled against maxValue; for example 45 of 60 gives
    // 75. A maxValue of zero or below gives 0.
    value = if (bar.valueType.isPercentage) {
        if (bar.maxValue > 0) value * 100 / bar.maxValue else 0
    } else {
        value
    }
    // When showValue is true, the bar's label follows the number after one space; otherwise only
    // the number is shown.
    val text = if (bar.showValue)
        value.toString() + " " + bar.label
    else value.toString()
    val fontStyle = if (bar.font.italic) FontStyle.Italic else FontStyle.Normal
    if (bar.valueType.isNotNone) {
        val fontSize = bar.font.size.sp
        val fontWeight = FontWeight(bar.font.weight)

        Text(
            text = text,
            color = colorTools.getColor(bar.font.color, ColorTools.FallbackColor.ACCENT_TEXT)
                .toComposeColor(),
            modifier = modifier,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontSize = fontSize
        )
    }

}

/**
 * Draws the full track arc first and then the progress arc over it, both inset by half the stroke
 * width so the stroke stays inside the canvas. Only the width is read, which suits the square
 * Canvas. A 100 px canvas with an 8 px stroke gives a 4 px inset and a 92 px arc square.
 */
internal fun DrawScope.drawDeterminateCircularIndicator(
    startAngle: Float,
    sweepAngle: Float,
    progressSweep: Float,
    color: Color,
    secondaryColor: Color,
    stroke: Stroke
) {
    val diameterOffset = stroke.width / 2
    val arcDimen = size.width - 2 * diameterOffset

    drawArc(
        color = secondaryColor,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )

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

/**
 * Gradient variant of the helper above: the track uses the solid colour and the progress arc uses
 * the brush, with the same inset geometry.
 */
internal fun DrawScope.drawDeterminateCircularIndicator(
    startAngle: Float,
    sweepAngle: Float,
    progressSweep: Float,
    brush: Brush,
    color: Color,
    stroke: Stroke
) {
    val diameterOffset = stroke.width / 2
    val arcDimen = size.width - 2 * diameterOffset

    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = Offset(diameterOffset, diameterOffset),
        size = Size(arcDimen, arcDimen),
        style = stroke
    )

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

/**
 * The gradient's stops, in order, as a linear brush, or a radial one for a radial gradient.
 */
private fun BffGradient.toBrush(): Brush {
    // Each stop pairs its location with its colour, kept in the list's order.
    val stops = distribution.map { it.location to it.color.toComposeColor() }.toTypedArray()
    // Without explicit offsets, the linear gradient runs from the top-left corner toward the
    // bottom-right of the drawing area. The radial one is centred on the area.
    return if (type.isLinear()) Brush.linearGradient(*stops) else Brush.radialGradient(*stops)
}
