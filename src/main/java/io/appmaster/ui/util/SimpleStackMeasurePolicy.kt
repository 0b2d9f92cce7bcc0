package io.appmaster.ui.util

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

/**
 * A [MeasurePolicy] that arranges its children in a simple stack layout.
 */
object SimpleStackMeasurePolicy : MeasurePolicy {

    /**
     * Measures and places the children according to their respective constraints.
     *
     * @param measurables The list of [Measurable] objects to be measured.
     * @param constraints The [Constraints] to be applied to the children.
     * @return A [MeasureResult] containing the total width and height of the layout.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints) : MeasureResult{
        // Zero and one child are special-cased to skip the list and folds; both give the same
        // result the general branch would.
        return when (measurables.size) {
            0 -> {
                layout(0, 0) {}
            }
            1 -> {
                // The child gets the parent's constraints unchanged, so it may take the whole
                // available space.
                val placeable = measurables[0].measure(constraints)
                layout(placeable.width, placeable.height) {
                    placeable.placeRelative(0, 0)
                }
            }
            else -> {
                val placeables = measurables.map { measurable ->
                    measurable.measure(constraints)
                }
                // Layout size is the largest child width and height, e.g. children 100x20 and
                // 40x60 give 100x60.
                val maxWidth = placeables.fold(0) { akku, placeable ->
                    max(akku, placeable.width)
                }
                val maxHeight = placeables.fold(0) { akku, placeable ->
                    max(akku, placeable.height)
                }
                layout(maxWidth, maxHeight) {
                    // Every child sits at the top-left corner, mirrored in right-to-left layouts
                    // by placeRelative; later children draw over earlier ones.
                    placeables.forEach { placeable ->
                        placeable.placeRelative(0, 0)
                    }
                }
            }
        }
    }
}
