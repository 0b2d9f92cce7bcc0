/*
 * Places the held placeable at the layout origin, with placeRelative mirroring the position under
 * right-to-left layout.
 */
package io.appmaster.ui.util

import androidx.compose.ui.layout.Placeable

class PlaceableLayoutLambda(
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(layoutScope: Placeable.PlacementScope) {
        with(layoutScope) { placeable.placeRelative(0, 0) }
    }
}
