/*
 * Renders a line-chart widget by subscribing to its state through the view model, then building
 * the border, shadow, padding and width modifiers from the BffChartLine settings. The chart sits
 * inside a Surface wrapped in AnimatedVisibility, which follows the widget's visible state. The
 * final modifier stores the measured size, converted to dp, in a state object. ChartLineBox
 * receives that state together with the reload handle and the widget data. The legend helpers
 * stack items in a column for left or right positions and in a flow row for any other position.
 */
package io.appmaster.ui.component.widget

import app.ui.render.LegendItemsLambda
import io.appmaster.sdk.entity.widget.BffChartFields
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.SimpleFlowRow
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderChartLine() {
    // A null subscription makes the composable return and emit nothing; keying remember on the
    // receiver means it subscribes again only when the receiver changes.
    val widget =
        remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) }
            ?: return
    // The cast throws if the subscribed widget value is not a BffChartLine.
    val chartLine = remember(this) { widget.widget }.value as BffChartLine
    val widgetData = widget.widgetData
    val model = widget.model.value as BffModel

    val context = LocalContext.current

    val background =
        colorTools.getColor(chartLine.background.color, ColorTools.FallbackColor.WHITE)
            .toComposeColor()
    val reload = remember(widget) { widget.reload }
    // The border colour falls back to the primary colour and serves as the stroke colour below.
    val foreground =
        colorTools.getColor(chartLine.border.color, ColorTools.FallbackColor.PRIMARY)
            .toComposeColor()

    // A stroke is built only for a positive width, so a width of zero or below gives a Surface
    // with no border.
    val border = if (chartLine.border.width > 0) BorderStroke(
        (chartLine.border.width).dp,
        foreground
    ) else null

    val density = context.resources.displayMetrics.density

    val shadowY = chartLine.shadow.offset.y
    // The spread plus the vertical offset gives the bottom padding: spread 4 and y 2 give 6, which
    // becomes 12 px at density 2.0, while a value of zero or below is passed on unscaled.
    val shadowSize = chartLine.shadow.spread + shadowY

    // A size of -1 by -1 marks that nothing has been measured yet, until onSizeChanged first
    // reports.
    val size = remember { mutableStateOf(IntSize(-1, -1)) }

    val modifier = mainModifier
        .bffPadding(
            listOf(
                0,
                0,
                if (shadowSize > 0) (shadowSize * density).toInt() else shadowSize,
                0
            ), margin = chartLine.margin
        )

    // A null parentWidth is passed as -1.
    val modifierWidth =
        modifier.bffWidgetWidth(chartLine.width, parentWidth = parentWidth ?: -1,
            margin = chartLine.margin).wrapContentHeight()
        .then(if (chartLine.shadow.isNotEmpty()) Modifier.bffShadow(
            chartLine.shadow,
            colorTools,
            density,
            chartLine.border
        ) else Modifier).bffPadding(margin = chartLine.padding)

    // Pixels are turned into rounded dp, so a 301 px width at density 2.0 gives 151; a zero stays
    // zero without dividing.
    val shadow = modifierWidth.onSizeChanged {
        size.value = IntSize(
            width = if (it.width == 0) 0 else (it.width / density).roundToInt(),
            height = if (it.height == 0) 0 else (it.height / density).roundToInt()
        )
    }


    // The springs are very stiff, and the size animations stop within 64 by 64 px of their target.
    AnimatedVisibility(widget.visible.value, enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
        spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
    ), exit = shrinkOut(
        spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
    ) + fadeOut(spring(stiffness = 10000f))) {
        Surface(
            modifier = shadow,
            shape = BffRoundedCornerShape(chartLine.border.radius),
            color = Color.Transparent,
            border = border,
            elevation = if (chartLine.shadow.isNotEmpty()) DEFAULT_ELEVATION else 0.dp
        ) {
            ChartLineBox(chartLine, this@RenderChartLine, shadow, size, reload, context, widgetData)
        }
    }
}

@Composable
private fun LegendContainer(
    modifier: Modifier,
    position: BffLegendPosition,
    content: @Composable () -> Unit,
) {
    // LEFT and RIGHT stack the legend vertically, while every other position wraps items in a flow
    // row 4 dp below the chart.
    if (position == BffLegendPosition.LEFT || position == BffLegendPosition.RIGHT) {
        Column(
            modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                content()
            }
        )
    } else {
        SimpleFlowRow(modifier.padding(top = 4.dp)) {
            content()
        }
    }
}

@Composable
internal fun RenderLegends(
    modifier: Modifier,
    position: BffLegendPosition,
    legends: List<*>,
    colorTools: ColorTools,
) {
    LegendContainer(modifier, position) {
        // Entries that are not BffChartFields are dropped, and LegendItemsLambda returns a
        // composable lambda that is invoked at once.
        LegendItemsLambda(legends.filterIsInstance<BffChartFields>(), colorTools)()
    }
}
