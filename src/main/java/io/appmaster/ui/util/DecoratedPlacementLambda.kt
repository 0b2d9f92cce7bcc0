/*
 * Places two measured children, shifting both down by the same baseOffset. The first child is
 * skipped when weight is exactly zero, and placeRelative mirrors x in right-to-left layouts.
 */
package io.appmaster.ui.util

import androidx.compose.ui.layout.Placeable

internal class DecoratedPlacementLambda(val weight: Float, val firstPlaceable: Placeable,
                                        val firstX: Int, val firstY: Int,
                                        val baseOffset: Int, val secondPlaceable: Placeable,
                                        val secondX: Int, val secondY: Int) : (Placeable.PlacementScope) -> Unit {
    override operator fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            // For example, a weight of 0.5 with firstY 4 and baseOffset 10 places the first child
            // at y 14, while a weight of 0f leaves it unplaced.
            if (weight != 0f) {
                firstPlaceable.placeRelative(firstX, firstY + baseOffset)
            }
            secondPlaceable.placeRelative(secondX, secondY + baseOffset)
        }
    }
}
