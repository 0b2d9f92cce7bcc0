package io.appmaster.ui.util

import androidx.compose.ui.layout.Placeable

/**
 * A placement block that does nothing.
 */
object EmptyPlacementBlock : (Placeable.PlacementScope) -> Unit {
    /**
     * Places nothing, so no child is positioned by this block.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
    }
}
