/*
 * Computes a popup menu's pixel offset from the anchor and menu widths, which are read from
 * Compose state on every call.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

class MenuOffsetProvider(
    private val gap: Dp?,
    private val anchorWidth: State<Dp>,
    private val menuWidth: State<Dp>,
) : (Density) -> IntOffset {

    override fun invoke(density: Density): IntOffset {
        return with(density) {
            // With density 1, a 100dp anchor, a 200dp menu and an 8dp gap, x is 100 + (200 - 8) /
            // 2 = 196 pixels; with a null gap, x is just 100. Integer division drops any odd
            // pixel.
            IntOffset(
                x = anchorWidth.value.roundToPx() + (gap?.let { (menuWidth.value.roundToPx() - gap.roundToPx()) / 2 } ?: 0),
                y = 0,
            )
        }
    }

}
