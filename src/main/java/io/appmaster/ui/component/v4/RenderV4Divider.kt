/*
 * Renders a divider widget in Compose. RenderDivider subscribes to the widget through the view
 * model and wraps it in animated visibility and a background box. It then picks one of three
 * layouts by label type. A text label, or an icon label with a non-blank icon, goes through
 * RenderLabelIconDivider, which places the label in a row between weighted line segments according
 * to labelPlacement. Any other case draws a single line. Every line segment comes from MyDivider,
 * which stacks HorizontalDivider once, or twice with a 2dp gap for the double style.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.sdk.entity.v4.widget.V4DividerLabelPlacement
import io.appmaster.sdk.entity.v4.widget.attribute.V4BorderStyle
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Clickable

@Composable
fun V4RenderData.HorizontalDivider(
    widget: V4Divider
) {
    // The canvas is exactly strokeWidth dp tall, and the line runs at half that height, so the
    // stroke fills the canvas; e.g. strokeWidth 2 gives a 2dp canvas with the line centred at 1dp.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(widget.strokeWidth.dp)
    ) {
        // Dashed uses 10px on and 10px off, and dotted uses 4px on and 4px off, in pixels rather
        // than dp. Every other style, DOUBLE included, gets no effect and draws solid.
        val pathEffect = when (widget.strokeStyle) {
            V4BorderStyle.DASHED -> {
                PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            }
            V4BorderStyle.DOTTED -> {
                PathEffect.dashPathEffect(floatArrayOf(4f, 4f), 0f)
            }
            else -> null
        }

        // BLACK77 is passed as the fallback colour for strokeColor.
        drawLine(
            color = colorTools.getColor(widget.strokeColor, ColorTools.FallbackColor.BLACK77)
                .toComposeColor(),
            start = Offset(0f, widget.strokeWidth.dp.toPx() / 2),
            end = Offset(size.width , widget.strokeWidth.dp.toPx() / 2),
            strokeWidth = widget.strokeWidth.dp.toPx(),
            pathEffect = pathEffect
        )
    }
}

@Composable
fun V4RenderData.RenderDivider() {
    val data = this

    // Keyed on data, so the subscription is made once per render data instance rather than on
    // every recomposition. A null result renders nothing.
    val widget = remember(data) {
        data.viewModel.subscribeWidgetV4(
            data.widgetKey,
            data.widgetWrapper,
            data
        )
    }
    widget?.let {
        // Only the holder is remembered per data; .value is read on each recomposition. The cast
        // throws if the stored widget is not a V4Divider.
        val divider = remember(data) { it.widget }.value as V4Divider
        val reload = remember(it) { it.reload }
        val visible = it.visible.value

        // Stiffness 10000 makes enter and exit nearly instant. The 64x64 threshold lets the expand
        // and shrink springs settle once within 64px of their target size.
        AnimatedVisibility(
            visible = visible,
            modifier = data.mainModifier,
            enter = fadeIn(spring(stiffness = 10000f)) +
                expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(spring(stiffness = 10000f))
        ) {
            V4BackgroundBox(
                divider.getBackground(), divider.getBackgroundColor(),
                data.colorTools, data.widgetKey, data.viewModel,
                modifier = data.baseModifier(Modifier, divider).bffPadding(
                    parentPadding = data.parentPadding,
                    margin = divider.getMargin()
                ).v4Clickable(
                    data.widgetWrapper,
                    data.viewModel,
                    divider.getClickable(),
                    data.bpsWidgetKey,
                    data.defaultItemParams()
                ),
                contentModifier = data.baseModifier(Modifier,divider),
                contentAlignment = Alignment.Center,
                reload = reload.value
            ) {
                // A text label takes precedence over an icon. An icon type with a blank labelIcon
                // falls through to the plain line, the same as any other label type.
                val labelIsText = divider.labelType.isText()
                if (labelIsText) {
                    RenderLabelIconDivider(divider, data) {
                        // DividerLabelContent's result is invoked with this row's scope, so the
                        // label renders as a row child between the segments.
                        DividerLabelContent(divider, data)(this)
                    }
                } else if (divider.labelType.isIcon() && !divider.labelIcon.isBlank()) {
                    RenderLabelIconDivider(divider, data) {
                        DividerLabelIconContent(divider, data)(this)
                    }
                } else {
                    MyDivider(data, divider, modifier = Modifier)
                }
            }
        }
    }
}

@Composable
private fun MyDivider(data: V4RenderData, divider: V4Divider, modifier: Modifier) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        modifier =  modifier
    ) {
        data.HorizontalDivider(divider)
        // Double style draws a second line 2dp below the first
        if (divider.strokeStyle == V4BorderStyle.DOUBLE) {
            Spacer(modifier = Modifier.height(2.dp))
            data.HorizontalDivider(divider)
        }
    }
}

@Composable
private fun RenderLabelIconDivider(
    divider: V4Divider,
    data: V4RenderData,
    content: @Composable RowScope.() -> Unit
) {
    // spacedBy adds 4dp between children, so the zero-width spacer at LEFT or RIGHT still leaves a
    // 4dp inset at that end of the label.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (divider.labelPlacement) {
            V4DividerLabelPlacement.LEFT -> {
                Spacer(modifier = Modifier.width(0.dp))
                content()
                // weight(1f) makes a segment take the row width left after the label; in CENTER
                // the two segments split that width equally.
                MyDivider(data, divider, Modifier.weight(1f))
            }
            V4DividerLabelPlacement.CENTER -> {
                MyDivider(data, divider, Modifier.weight(1f))
                content()
                MyDivider(data, divider, Modifier.weight(1f))
            }
            V4DividerLabelPlacement.RIGHT -> {
                MyDivider(data, divider, Modifier.weight(1f))
                content()
                Spacer(modifier = Modifier.width(0.dp))
            }

            else -> {}
        }
    }
}
