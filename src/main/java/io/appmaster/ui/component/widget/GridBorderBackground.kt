/*
 * Draws grid content inside a Box and, only for double border styles, paints a second border over
 * it. The outer border is presumably applied elsewhere. This class adds just the inner line, using
 * the grid's own width, color, radius and the widget's color tools.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder

internal class GridBorderBackground(
    private val content: @Composable () -> Unit,
    private val grid: BffGrid,
    private val widgetData: WidgetRenderData,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // Content is drawn first, so the Spacer added next is painted on top of it.
        content()
        if (BffBorderStyle.isDoubleBorder(grid.border.style)) {
            // The Spacer fills the box minus 1dp on each side, so this border sits just inside the
            // outer one. Its color falls back to primary when the grid color is unset.
            Spacer(
                Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .bffBorder(
                        grid.border.width,
                        grid.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        widgetData.colorTools,
                        grid.border.radius,
                    ),
            )
        }
    }
}
