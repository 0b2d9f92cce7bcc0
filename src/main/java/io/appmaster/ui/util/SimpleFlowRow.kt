/*
 * Lays out children left to right and starts a new row whenever the next child would pass the
 * maximum width, using a custom Compose measure policy. One pass measures each child and groups
 * the results into MeasuredRow entries that track each row's width and tallest child. Placement
 * then walks those rows, shifting each by the chosen alignment. The policy is remembered against
 * spacing and alignment, so it is rebuilt only when one of them changes.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

// Rows are stacked from the top; children within a row are aligned to the row's top
@Composable
fun SimpleFlowRow(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalSpacing: Dp = 0.dp,
    horizontalSpacing: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    val policy = remember(horizontalSpacing, verticalSpacing, horizontalAlignment) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {

                val horizontalSpacingPx = horizontalSpacing.roundToPx()
                val verticalSpacingPx = verticalSpacing.roundToPx()

                val measuredRows = mutableListOf<MeasuredRow>()

                for (measurable in measurables) {
                    val lastMeasuredRow = measuredRows.lastOrNull()
                    // Setting minWidth to 0 keeps the parent's minimum from stretching every
                    // child, while the inherited maxWidth still caps a child at the row's width.
                    val childConstraints = constraints.copy(minWidth = 0)
                    val placeable = measurable.measure(childConstraints)
                    // With maxWidth 100, spacing 8 and a row already 60 wide, a 30-wide child fits
                    // because 60+8+30=98, but a 40-wide child gives 108 and starts a new row.
                    if (lastMeasuredRow != null && (lastMeasuredRow.width + horizontalSpacingPx + placeable.width <= constraints.maxWidth)) {
                        lastMeasuredRow.items.add(placeable)
                        lastMeasuredRow.width = lastMeasuredRow.width + horizontalSpacingPx + placeable.width
                        lastMeasuredRow.height = max(lastMeasuredRow.height, placeable.height)
                    } else {
                        measuredRows += MeasuredRow(
                            width = placeable.width,
                            height = placeable.height,
                            items = mutableListOf(placeable),
                        )
                    }
                }

                // With no children this falls back to 0, and coerceIn then raises it to minWidth.
                val maxWidth = measuredRows.maxOfOrNull { it.width } ?: 0
                // Gaps are counted only between rows, so three rows add two spacings; the max
                // stops zero rows from adding -1 spacing.
                val totalHeight = measuredRows.sumOf { it.height } +
                        max((measuredRows.size - 1) * verticalSpacingPx, 0)
                val width = maxWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
                val height = totalHeight.coerceIn(constraints.minHeight, constraints.maxHeight)

                return layout(width, height) {
                    var currentY = 0
                    measuredRows.forEach { row ->
                        var currentX = when (horizontalAlignment) {
                            Alignment.Start -> 0
                            // Integer division is used, so a row 90 wide inside a layout 100 wide
                            // starts at x=5.
                            Alignment.CenterHorizontally -> (width - row.width) / 2
                            Alignment.End -> width - row.width
                            else -> throw Exception("unsupported alignment")
                        }
                        row.items.forEach { placeable ->
                            placeable.place(currentX, currentY)
                            // Spacing is also added after a row's last child, but that value is
                            // discarded once the row is done.
                            currentX += placeable.width + horizontalSpacingPx
                        }
                        // currentY is not clamped, so when the height was coerced down, later rows
                        // are placed past the reported height.
                        currentY += row.height + verticalSpacingPx
                    }
                }
            }
        }
    }
    Layout(
        modifier = modifier,
        content = content,
        measurePolicy = policy,
    )
}
