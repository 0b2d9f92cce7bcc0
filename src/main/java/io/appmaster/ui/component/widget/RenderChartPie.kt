/*
 * Draws a pie-chart widget in Compose, together with its legend. RenderChartPie subscribes to the
 * widget's state and renders nothing if that subscription returns null. Otherwise it builds a
 * modifier chain in a fixed order: bottom room for the shadow, then width, then the shadow, then
 * padding, then size tracking. It wraps a bordered, transparent Surface in an animated visibility
 * block and hands the chart itself to PieChartSurfaceLambda, along with the measured size and the
 * reload state. RenderLegends lists one coloured entry per data row, using the same label field
 * and the same index-cycled palette as the slices, so each legend entry matches its slice.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.app.getValue
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.SimpleFlowRow
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

@Composable
internal fun WidgetRenderData.RenderChartPie() {
    // The subscription is remembered per render data, so recompositions reuse it rather than
    // subscribing again.
    val w = remember(this) { viewModel.subscribeWidget3(widgetKey = widgetKey, widgetWrapper = widgetWrapper, renderData = this) }
    if (w != null) {
        // Only the state holder is remembered; .value is read on every recomposition, so widget
        // updates still arrive.
        val pie = remember(this) { w.widget }.value as BffChartPie
        val widgetData = w.widgetData
        val model = w.model.value

        val context = LocalContext.current

        val bffBackgroundColor = colorTools.getColor(color = pie.background.color, fallbackColor = ColorTools.FallbackColor.WHITE).toComposeColor()

        val reload = remember(w) { w.reload }

        val borderColor = colorTools.getColor(color = pie.border.color, fallbackColor = ColorTools.FallbackColor.PRIMARY).toComposeColor()

        val border = if (pie.border.width > 0) BorderStroke(pie.border.width.dp, borderColor) else null

        val density = context.resources.displayMetrics.density

        // Starts at -1 by -1 until onSizeChanged reports the first real measurement.
        val containerSize = remember { mutableStateOf(IntSize(-1, -1)) }

        val mainModifier1 = mainModifier.bffPadding(
            padding = listOf(0, 0, (pie.shadow.offset.y + pie.shadow.spread).let { value -> if (value > 0) (value * density).toInt() else value}, 0),
            margin = pie.margin
        )

        val mainModifier2 = mainModifier1.bffWidgetWidth(
            width = pie.width,
            parentWidth = parentWidth ?: -1,
            margin = pie.margin
        )

        // The shadow modifier is added only when a shadow is defined, so widgets without one get
        // no extra drawing.
        val mainModifier4 = mainModifier2.then(if (pie.shadow.isNotEmpty()) Modifier.bffShadow(shadow = pie.shadow, colorTools = colorTools, scale = density, border = pie.border) else Modifier)

        val mainModifier5 = mainModifier4.bffPadding(margin = pie.padding)

        // Converts the measured pixels to dp for containerSize, so a width of 301 px at density 2
        // is stored as 151 (150.5 rounded).
        val mainModifier6 = mainModifier5.onSizeChanged { size -> containerSize.value = IntSize(width = if (size.width == 0) 0 else (size.width / density).roundToInt(), height = if (size.height == 0) 0 else (size.height / density).roundToInt()) }

        val visible = w.visible.value

        // The enter transition fades and expands, and the exit transition shrinks and fades, all
        // on stiff springs; the expand and shrink springs settle once they are within 64 by 64.
        androidx.compose.animation.AnimatedVisibility(
            visible, enter = fadeIn(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh
                )
            ) + expandIn(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh
                )
            )
        ) {
            // Elevation is applied only alongside a defined shadow, which keeps flat widgets flat.
            val elevation = if (pie.shadow.isNotEmpty()) DEFAULT_ELEVATION else 0.dp
            val shape = BffRoundedCornerShape(pie.border.radius)
            Surface(modifier = mainModifier6, shape = shape, color = Color.Transparent, border = border, elevation = elevation) {
                // The lambda object is created and invoked immediately, inside the Surface's
                // content scope.
                PieChartSurfaceLambda(chartPie = pie, renderData = this@RenderChartPie, modifier = mainModifier6, containerSize = containerSize, valueState = reload, model = model, jsonItems = widgetData)()
            }
        }
    }
}

/**
 * Colours are looked up by row index exactly as PieChartViewLambda picks slice colours, so the
 * legend matches the chart.
 */
@Composable
internal fun RenderLegends(modifier: Modifier, pie: BffChartPie, model: BffModel, widgetData: SnapshotStateList<JsonElement>, colorTools: ColorTools) {
    // Legends on the left or right stack entries vertically, so those entries get vertical
    // spacing; all other positions lay entries out in a row and space them horizontally.
    val isVertical = pie.legendPosition == BffLegendPosition.LEFT || pie.legendPosition == BffLegendPosition.RIGHT
    LegendContainer(modifier = modifier, legendPosition = pie.legendPosition) {
        widgetData.forEachIndexed { index, jsonElement ->
            val label = jsonElement.jsonObject[pie.xAxisValueFieldId]?.getValue() ?: ""
            val color = colorTools.getColor(ColorTools.chartColors[index % ColorTools.chartColors.size], ColorTools.FallbackColor.PRIMARY).toComposeColor()
            // one legend entry: colour marker followed by the slice label
            Row(modifier = if (isVertical) Modifier.padding(vertical = 2.dp) else Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // An 8 dp filled circle serves as the colour marker.
                Box(modifier = Modifier.size(8.dp).background(color, CircleShape))
                Text(text = label, modifier = Modifier.padding(start = 4.dp))
            }
        }
    }
}

@Composable
private fun LegendContainer(modifier: Modifier, legendPosition: BffLegendPosition, content: @Composable () -> Unit) {
    // LEFT and RIGHT give a centred column; any other position, including values not listed here,
    // falls back to a wrapping flow row with 4 dp of top padding.
    when (legendPosition) {
        BffLegendPosition.LEFT, BffLegendPosition.RIGHT -> {
            Column(modifier = modifier.padding(horizontal = 4.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) { content() }
        }
        else                                            -> {
            SimpleFlowRow(modifier = modifier.padding(top = 4.dp)) { content() }
        }
    }
}
