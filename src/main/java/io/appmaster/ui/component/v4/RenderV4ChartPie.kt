/*
 * Renders a configured pie chart widget. The composable subscribes to the widget through the view
 * model and draws nothing while that returns null. It reads border, shadow and corner radius from
 * the pie settings and keeps the measured size, in dp, in a remembered state. The chart itself is
 * drawn by ChartPieContentLambda, which gets that size state, the reload handle, the model and the
 * widget data. The legend helpers stack items in a centered column for left or right positions and
 * wrap them in a flow row otherwise.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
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
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.DEFAULT_ELEVATION
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.SimpleFlowRow
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonElement

@Composable
fun V4RenderData.RenderV4ChartPie() {
    // Keyed on this render data, so the subscription is made once per instance rather than on
    // every recomposition.
    val widget: BffWidget? = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
    if (widget != null) {
        val widgetState = remember(this) { widget.widget }
        val pie = widgetState.value as V4ChartPie
        val widData = widget.widgetData
        val context = LocalContext.current
        val reload = remember(widget) { widget.reload }
        val borderColor = colorTools.getColor(pie.getBorder().color, ColorTools.FallbackColor.PRIMARY).toComposeColor()
        // A width of zero or less gives a null stroke, so the Surface draws no border even though
        // a color was still resolved with the primary fallback.
        val border = if (pie.getBorder().width > 0) BorderStroke(pie.getBorder().width.dp, borderColor) else null
        val density = context.resources.displayMetrics.density
        // The value (-1, -1) marks a widget that has not been measured yet. Measured sizes are
        // never negative, so a width of 300 px at density 2.0 is stored as 150.
        val scroll = remember { mutableStateOf(IntSize(-1, -1)) }
        val serialId = pie.modelId
        // Re-looked up only when the pie's modelId changes. It is null when appSettings is null.
        val model = remember(serialId) { viewModel.appSettings?.getModelById(pie.modelId) }
        val modifier = v4Modifier(mainModifier, pie, null)
        // Stores the measured size converted from pixels to dp
        val onSizeChanged: (IntSize) -> Unit = remember(density) {
            { size ->
                scroll.value = IntSize(
                    if (size.width == 0) 0 else (size.width / density).roundToInt(),
                    if (size.height != 0) (size.height / density).roundToInt() else 0
                )
            }
        }
        // The size listener is chained after the styled modifier, so it reports the size the
        // widget actually lays out at.
        val modifierComb = modifier.onSizeChanged(onSizeChanged)
        // The expand and shrink springs settle once within 64 px of their target size, which
        // shortens the tail of the animation.
        AnimatedVisibility(
            visible = widget.visible.value,
            modifier = mainModifier,
            enter = fadeIn(
                animationSpec = spring(stiffness = Spring.StiffnessHigh),
            ) + expandIn(
                animationSpec = spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)),
            ),
            exit = shrinkOut(
                animationSpec = spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)),
            ) + fadeOut(
                animationSpec = spring(stiffness = Spring.StiffnessHigh),
            )
        ) {
            Surface(
                modifier = modifierComb,
                shape = V4RoundedCornerShape(pie.radius),
                color = Color.Transparent,
                border = border,
                elevation = if (pie.getShadow().isNotEmpty()) DEFAULT_ELEVATION else 0.dp,
            ) {
                // The helper returns a composable lambda, which is invoked immediately inside the
                // surface.
                ChartPieContentLambda(pie, this@RenderV4ChartPie, modifierComb, scroll, reload, model, widData)()
            }
        }
    }
}

@Composable
fun PieLegendContainer(modifier: Modifier, position: V4ChartLegendPosition, content: @Composable () -> Unit) {
    val modifierV4 = modifier
    // Left or right legends sit beside the chart, so they stack vertically with horizontal
    // padding. Top or bottom legends wrap horizontally under a top gap.
    if (position.isLeftOrRight()) {
        Column(
            modifier = modifierV4.padding(horizontal = 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    } else {
        SimpleFlowRow(modifier = modifierV4.padding(top = 4.dp)) {
            content()
        }
    }
}

@Composable
internal fun PieRenderLegends(
    modifier: Modifier,
    pie: V4ChartPie,
    model: BffModel?,
    legendItems: SnapshotStateList<JsonElement>,
    colorTools: ColorTools
) {
    // Passed down so each legend item can lay itself out for vertical stacking.
    val leftOrRight = pie.legendPosition.isLeftOrRight()
    PieLegendContainer(modifier, pie.legendPosition) {
        PieLegendItems(legendItems, model, pie, leftOrRight, colorTools)
    }
}
