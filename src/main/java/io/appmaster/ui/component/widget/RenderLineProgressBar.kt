/*
 * Renders a line progress bar widget from a subscribed BffLineProgressBar state. A clamped,
 * animated fraction is drawn on a Canvas as a full-width track with a fill on top, either a solid
 * color or a horizontal gradient brush when the bar's gradient has two or more stops. An optional
 * value label sits above, left, right or below the bar, chosen by labelPosition, and is aligned by
 * labelAlignment. The measured size is tracked in dp and handed to BffBackgroundBox, and showing
 * or hiding animates with very stiff springs.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
import io.appmaster.sdk.entity.widget.BffLabelAlignment
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

/**
 * Preferred canvas height and width; the caller's outer height and weight modifiers come first in
 * the chain, so these only matter where those leave the size unconstrained.
 */
private val strokeWidth = ProgressIndicatorDefaults.StrokeWidth
private val indicatorWidth = 240.dp

@Composable
fun WidgetRenderData.RenderLineProgressBar() {
    // Subscribes once per WidgetRenderData receiver; if the subscription yields null the
    // composable returns and renders nothing.
    val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) } ?: return
    // Only the State object is remembered; .value is read during composition, so a new widget
    // state triggers recomposition with fresh properties.
    val widgetState = remember(this) { widget.widget }.value as BffLineProgressBar
    val visibleState = remember(this) { widget.visible }
    val context = LocalContext.current
    // Pixels per dp, used below to turn measured pixel sizes into dp.
    val screenDensity = context.resources.displayMetrics.density
    // (-1, -1) marks "not measured yet" until onSizeChanged first fires.
    val widgetSize = remember { mutableStateOf(IntSize(-1, -1)) }
    // The reload value is passed as fillsKey so the background can refresh when it changes.
    val reloadTrigger = remember(widget) { widget.reload }
    val color = widgetState.barColor.gradient
    // Order matters: the margin padding and width are applied outside the click area, and the
    // inner padding is applied inside it.
    val modifier = mainModifier
        .bffPadding(parentPadding, margin = widgetState.margin)
        .bffWidgetWidth(widgetState.width, parentWidth ?: -1, fillWidth, margin = widgetState.margin)
        .wrapContentHeight()
        .bffClickable(widgetWrapper, viewModel, widgetState.clickable, bpsWidgetKey, defaultItemParams())
        .bffPadding(padding = widgetState.padding)
    // Ratio of value to maxValue, e.g. 30 of 120 gives 0.25. It is 0 when maxValue is zero or
    // negative, which avoids dividing by zero. It is clamped to 0..1 and ignores minValue.
    val progressPercentage =
        (if (widgetState.maxValue > 0) widgetState.value.toFloat() / widgetState.maxValue else 0f).coerceIn(0f, 1f)
    // Animates from the previous fraction to the new one whenever the value changes, so the bar
    // slides instead of jumping.
    val animation = animateFloatAsState(progressPercentage, ProgressIndicatorDefaults.ProgressAnimationSpec)
    // Track the measured size in dp
    val modifierWithSizeTracker = modifier.onSizeChanged {
        // Example: 720 px wide at density 2.0 gives 360 dp; a zero dimension stays 0.
        widgetSize.value = IntSize(
            when {
                it.width == 0 -> 0
                else -> (it.width / screenDensity).roundToInt()
            },
            when {
                it.height == 0 -> 0
                else -> (it.height / screenDensity).roundToInt()
            }
        )
    }

    // Stiffness 10000 makes the fade and size change nearly instant; the 64×64 threshold ends the
    // expand or shrink once it is within 64 px of the target.
    AnimatedVisibility(
        visible = visibleState.value,
        enter = fadeIn(spring(stiffness = 10000f)) +
            expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
            fadeOut(spring(stiffness = 10000f))
    ) {
        // Gets the size-tracking modifier for the box itself and a separate width-only modifier,
        // plus the last measured dp size.
        BffBackgroundBox(
            widgetState.background, colorTools, widgetKey, viewModel, modifierWithSizeTracker,
            Modifier.bffWidgetWidth(widgetState.width, parentWidth ?: -1, fillWidth, margin = widgetState.margin),
            widgetSize.value, fillsKey = reloadTrigger.value
        ) {
            val verticalPadding = 8.dp
            // CENTER and END map directly; any other alignment falls back to Start.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = when (widgetState.labelAlignment) {
                    BffLabelAlignment.CENTER -> Alignment.CenterHorizontally
                    BffLabelAlignment.END -> Alignment.End
                    else -> Alignment.Start
                }
            ) {
                // The same 8 dp spacing is used above and below the content and between the label
                // and the bar.
                Spacer(Modifier.height(verticalPadding))
                // Each label slot is shown only when valueType is not none and labelPosition
                // matches that slot, so at most the slots whose flags are true are drawn.
                if (widgetState.valueType.isNotNone && widgetState.labelPosition.isTop)
                    RenderLineProgressBarLabel(widgetState, colorTools, Modifier.padding(bottom = verticalPadding))
                // Left label, bar and right label share one row; weight(1f) gives the bar all
                // width the labels leave.
                Row(Modifier.fillMaxWidth().wrapContentHeight(), Arrangement.Start, Alignment.CenterVertically) {
                    if (widgetState.valueType.isNotNone && widgetState.labelPosition.isLeft)
                        RenderLineProgressBarLabel(widgetState, colorTools, Modifier.padding(end = verticalPadding))
                    // With fewer than two gradient stops a solid fill is used; both fill and track
                    // fall back to the accent color when unresolved.
                    if (color.distribution.size < 2) {
                        LinearProgressIndicator(
                            progress = animation.value,
                            modifier = Modifier.weight(1f).height(widgetState.strokeWidth.dp),
                            color = colorTools.getColor(widgetState.barColor.color, ColorTools.FallbackColor.ACCENT).toComposeColor(),
                            backgroundColor = colorTools.getColor(widgetState.barColor.bg, ColorTools.FallbackColor.ACCENT).toComposeColor(),
                        )
                    } else {
                        // The gradient spans the whole canvas width, so the fill reveals part of
                        // it as progress grows rather than squeezing all stops into the filled
                        // length.
                        LinearProgressIndicator(
                            progress = animation.value,
                            modifier = Modifier.weight(1f).height(widgetState.strokeWidth.dp),
                            brush = Brush.horizontalGradient(
                                color.distribution.map { dc -> colorTools.getColor(dc.color, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor() }
                            ),
                            color = colorTools.getColor(widgetState.barColor.bg, ColorTools.FallbackColor.ACCENT).toComposeColor(),
                        )
                    }
                    if (widgetState.valueType.isNotNone && widgetState.labelPosition.isRight)
                        RenderLineProgressBarLabel(widgetState, colorTools, Modifier.padding(start = verticalPadding))
                }
                if (widgetState.valueType.isNotNone && widgetState.labelPosition.isBottom)
                    RenderLineProgressBarLabel(widgetState, colorTools, Modifier.padding(top = verticalPadding))
                Spacer(Modifier.height(verticalPadding))
            }
        }
    }
}

/**
 * Maps fractions of the width to x positions and mirrors them for right-to-left. Example: width
 * 200, fractions 0 to 0.25 give 0..50 in LTR and 150..200 in RTL. The line is centered vertically,
 * so a stroke equal to the height fills the canvas top to bottom.
 */
internal fun DrawScope.drawLinearIndicator(startFraction: Float, endFraction: Float, color: Color, strokeWidth: Float) {
    val width = size.width
    val height = size.height
    // Start drawing from the vertical center of the stroke
    val yOffset = height / 2

    val isLtr = layoutDirection == LayoutDirection.Ltr
    val barStart = (if (isLtr) startFraction else 1f - endFraction) * width
    val barEnd = (if (isLtr) endFraction else 1f - startFraction) * width

    // Progress line
    drawLine(
        color,
        Offset(barStart, yOffset),
        Offset(barEnd, yOffset),
        strokeWidth
    )
}

/**
 * Same geometry as the color overload, but paints with a brush.
 */
internal fun DrawScope.drawLinearIndicator(startFraction: Float, endFraction: Float, brush: Brush, strokeWidth: Float) {
    val width = size.width
    val height = size.height
    // Start drawing from the vertical center of the stroke
    val yOffset = height / 2

    val isLtr = layoutDirection == LayoutDirection.Ltr
    val barStart = (if (isLtr) startFraction else 1f - endFraction) * width
    val barEnd = (if (isLtr) endFraction else 1f - startFraction) * width

    // Progress line
    drawLine(
        brush,
        Offset(barStart, yOffset),
        Offset(barEnd, yOffset),
        strokeWidth
    )
}

/**
 * Draws the full 0..1 span as the track behind the fill.
 */
internal fun DrawScope.drawLinearIndicatorBackground(color: Color, strokeWidth: Float) =
    drawLinearIndicator(0f, 1f, color, strokeWidth)

/**
 * Draws the track first and the fill second so the fill lies on top; progressSemantics exposes the
 * fraction to accessibility services.
 */
@Composable
internal fun LinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = color.copy(alpha = 0.24f)
) {
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(indicatorWidth, strokeWidth)
    ) {
        drawLinearIndicatorBackground(backgroundColor, size.height)

        drawLinearIndicator(0f, progress, color, size.height)
    }
}

/**
 * Gradient variant: brush paints the fill, and color is used for the track.
 */
@Composable
internal fun LinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    brush: Brush,
    color: Color,
) {
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(indicatorWidth, strokeWidth)
    ) {
        drawLinearIndicatorBackground(color, size.height)

        drawLinearIndicator(0f, progress, brush, size.height)
    }
}

/**
 * Clamps value into minValue..maxValue before display, e.g. value 150 with maxValue 120 shows 120.
 * In percentage mode, 30 of 120 shows 25. When showValue is set, the label text follows the number
 * after a space.
 */
@Composable
internal fun RenderLineProgressBarLabel(widget: BffLineProgressBar, colorTools: ColorTools, modifier: Modifier = Modifier) {
    val prop = when {
        widget.maxValue < widget.value -> widget.maxValue
        widget.minValue > widget.value -> widget.minValue
        else -> widget.value
    }
    val realValue = if (widget.valueType.isPercentage) prop * 100 / widget.maxValue else prop
    val labelRender = realValue.toString() + if (widget.showValue) " ${widget.label}" else ""
    val italic = if (widget.font.italic) FontStyle.Italic else FontStyle.Normal
    // Renders nothing when valueType is none, even if a caller passes the position checks.
    if (widget.valueType.isNotNone)
        Text(labelRender, modifier,
            colorTools.getColor(widget.font.color, ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
            fontSize = widget.font.size.sp, fontStyle = italic, fontWeight = FontWeight(widget.font.weight)
        )
}
