/*
 * Draws a grid widget's content inside a Box. It picks the horizontal or vertical slot from the
 * grid's direction. For double-border styles it then adds a Spacer that draws a second border
 * inset by 1dp. Direction, border and radius come from the grid, and colorTools comes from
 * renderData.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Grid
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border

class GridBorderOverlay(
    private val grid: V4Grid,
    private val horizontalContent: @Composable () -> Unit,
    private val verticalContent: @Composable () -> Unit,
    private val renderData: V4RenderData,
) {
    @Composable
    operator fun BoxScope.invoke() {
        with(renderData) {
            with(grid) {
                when {
                    direction.isHorizontal() -> horizontalContent()
                    else -> verticalContent()
                }
                when {
                    // This layer is drawn after the content so it sits on top. matchParentSize
                    // makes it cover the whole Box, which is why invoke needs BoxScope as its
                    // receiver.
                    getBorder().style.isDoubleBorder -> {
                        // double border layer
                        Spacer(
                            Modifier
                                .matchParentSize()
                                .padding(1.dp)
                                .v4Border(getBorder().width, colorTools.getComposeColor(getBorder().color), cornerRadius = getRadius()),
                        )
                    }
                }
            }
        }
    }
}
