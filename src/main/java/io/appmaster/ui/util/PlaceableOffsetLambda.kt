/*
 * Places one child at x 0 and the given y offset, with x mirrored in right-to-left layouts.
 */
package io.appmaster.ui.util

import androidx.compose.ui.layout.Placeable

internal class PlaceableOffsetLambda(val placeable: Placeable, val yOffset: Int) : (Placeable.PlacementScope) -> Unit {
    override operator fun invoke(scope: Placeable.PlacementScope) = with(scope) { placeable.placeRelative(0, yOffset) }
}
