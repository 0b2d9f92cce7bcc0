/*
 * Renders a badge in the caller's BoxScope: container badges first draw their wrapped widget, then
 * a small colored box is laid over a top corner. The box holds text, an icon or nothing, depending
 * on the badge mode. A density-aware offset pushes it outward past the corner, and BoxScope
 * supplies the align modifier that picks the corner.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Badge
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Clip

class V4BadgeContent(
    private val badge: V4Badge,
    private val renderData: V4RenderData
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope): Unit = with(scope) {
        // Only the first view in the wrapper is rendered; a container badge with no views, or with
        // no renderer, shows just the badge box.
        if (badge.type.isContainer && renderData.widgetWrapper.view.isNotEmpty()) {
            val renderer = renderData.widgetRender
            if (renderer != null) {
                renderer.V4Render(
                    widgetWrapper = renderData.widgetWrapper.view[0],
                    fillWidth = renderData.fillWidth,
                    fillHeight = renderData.fillHeight,
                    parentPadding = renderData.parentPadding,
                    viewModel = renderData.viewModel,
                    index = renderData.itemIndex,
                    item = renderData.item,
                    model = renderData.model,
                    itemPrefix = renderData.itemPrefix
                )
            }
        }
        // Declared after the child, so within the Box it draws on top of the rendered widget.
        Box(
            modifier = Modifier
                .offset(BadgeOffset(badge))
                .padding(0.dp)
                .v4Clip(badge.badgeRadius)
                .background(
                    renderData.colorTools.getColor(badge.color, ColorTools.FallbackColor.WHITE).toComposeColor()
                )
                .then(
                    if (badge.mode.isIconOrDot) {
                        // Icon and dot modes get a fixed square of badge.size dp; text mode sizes
                        // to its content plus 2 dp on each side.
                        Modifier.size(badge.size.dp)
                    } else {
                        Modifier.padding(horizontal = 2.dp)
                    }
                )
                .align(if (badge.type.isSingle) Alignment.TopStart else Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
        ) {
            // When the mode is neither text nor icon, the box stays empty and only its clipped
            // background shows.
            if (badge.mode.isText) {
                Text(
                    text = transform(badge.getFont(), badge.text),
                    modifier = renderData.baseModifier(Modifier, badge),
                    overflow = TextOverflow.Ellipsis,
                    textAlign = textAlign(badge.getFont()),
                    style = textStyle(badge.getFont(), renderData.colorTools),
                )
            } else if (badge.mode.isIcon) {
                FontAwesomeIconComponent(
                    icon = badge.icon,
                    modifier = Modifier.align(Alignment.Center),
                    hexColor = badge.getFont().color,
                    colorTools = renderData.colorTools,
                    size = badge.getFont().size
                )
            }
        }
    }

}

private class BadgeOffset(
    private val badge: V4Badge
) : (Density) -> IntOffset {

    // Moves the badge half its size outward from the corner it is aligned to
    override fun invoke(density: Density): IntOffset {
        // With size 20 and density 2, roundToPx gives 40 px and shift is 20. A single badge then
        // moves by (-20, -20), toward the top-left, and other badges by (20, -20), toward the
        // top-right. Integer division drops an odd pixel, so 41 px also gives 20.
        val shift = with(density) { badge.size.dp.roundToPx() } / 2
        return IntOffset(if (badge.type.isSingle) -shift else shift, -shift)
    }

}
