/*
 * Measures a single child so it is at least as large as the size stored in the FieldSizeHolder,
 * within the incoming constraints, then reports a layout of exactly the child's measured size,
 * placed through PlaceableLayoutLambda.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal class TextFieldLayoutMeasure(
    private val layoutState: FieldSizeHolder,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {

    override operator fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        Modifier.defaultMinSize()
        // Stored size is clamped into the allowed range before it becomes the minimum, e.g. stored
        // width 50 with minWidth 100 and maxWidth 300 gives minWidth 100.
        val fallbackConstraints = constraints.copy(
            minWidth = layoutState.size.width.coerceIn(constraints.minWidth, constraints.maxWidth),
            minHeight = layoutState.size.height.coerceIn(
                constraints.minHeight,
                constraints.maxHeight,
            ),
        )
        val placeable = measurable.measure(fallbackConstraints)
        return scope.layout(placeable.width, placeable.height, placementBlock = PlaceableLayoutLambda(placeable))
    }
}
